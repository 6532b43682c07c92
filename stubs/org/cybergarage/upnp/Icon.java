// Stand-in for CyberLink's UPnP device icon (an <icon> entry of the device description).
package org.cybergarage.upnp;

public class Icon {
    private final int width;
    private final int height;
    private final String depth;
    private final String url;

    public Icon(int width, int height, String depth, String url) {
        this.width = width;
        this.height = height;
        this.depth = depth;
        this.url = url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getDepth() {
        return depth;
    }

    public String getURL() {
        return url;
    }

    /** The MIME type follows the file name's extension (png unless jpg/jpeg/gif). */
    public String getMimeType() {
        String name = url == null ? "" : url.toLowerCase();
        if (name.endsWith(".jpg") || name.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        return name.endsWith(".gif") ? "image/gif" : "image/png";
    }
}
