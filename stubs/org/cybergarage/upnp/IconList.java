// Stand-in for CyberLink's list of a device's icons.
package org.cybergarage.upnp;

import java.util.Vector;

public class IconList extends Vector<Icon> {
}
