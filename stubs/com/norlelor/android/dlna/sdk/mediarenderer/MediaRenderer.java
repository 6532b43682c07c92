// Stand-in for the DLNA SDK's UPnP media renderer device: keeps its properties, listeners and state, builds its description; sends nothing on the network.
package com.norlelor.android.dlna.sdk.mediarenderer;

import android.content.Context;
import android.util.Log;

import org.apache.commons.text.StringEscapeUtils;
import org.cybergarage.upnp.Icon;
import org.cybergarage.upnp.IconList;

import java.util.Vector;

public class MediaRenderer {
    private static final String TAG = "MediaRenderer";
    private static final String[] SERVICES = {"AVTransport", "RenderingControl", "ConnectionManager"};

    private final int specMajor;
    private final int specMinor;
    private String friendlyName = "";
    private String manufacture;
    private String manufactureURL;
    private String modelDescription;
    private String modelName;
    private String modelURL;
    private String qplaySoftwareCapability;
    private String serverIP;
    private String iconPath;
    private String uuid;
    private String serialNumber;
    private String pcba;
    private String linkedIP;
    private long linkedNanoTime;
    private long marketChannel;
    private int dongleVersion;
    private int featureBitmap;
    private int galaVersion;
    private int galaDevice;
    private boolean quicklySend;
    private IconList iconList = new IconList();
    private String descriptionXmlContent = "";
    private String descriptionXmlMd5;
    private volatile boolean running;
    private volatile boolean bleRunning;
    private final Vector<String> clients = new Vector<>();
    private final AVTransport avTransport = new AVTransport();
    private final RenderingControl renderingControl = new RenderingControl();

    private StandardDLNAListener standardDLNAListener;
    private AVTransportListener avTransportListener;
    private QPlayListener qplayListener;
    private GalaDLNAListener galaDLNAListener;
    private QuicklySendMessageListener quicklySendMessageListener;
    private ControlPointConnectRendererListener controlPointConnectRendererListener;

    /** The UPnP spec version the description declares. */
    public MediaRenderer(int specMajor, int specMinor) {
        this.specMajor = specMajor;
        this.specMinor = specMinor;
    }

    /** Sets the device's UDN and drops the cached description so it is built from the current properties. */
    public void initialize(String uuid) {
        this.uuid = uuid;
        descriptionXmlContent = "";
        Log.d(TAG, "initialize uuid=" + uuid);
    }

    /** Fails while the device has no UDN (initialize not called). */
    public synchronized boolean start() {
        if (uuid == null) {
            Log.e(TAG, "start failed: not initialized");
            return false;
        }
        running = true;
        Log.i(TAG, "started \"" + friendlyName + "\" on " + serverIP);
        return true;
    }

    public synchronized boolean stop() {
        running = false;
        clients.clear();
        Log.i(TAG, "stopped \"" + friendlyName + "\"");
        return true;
    }

    public boolean isRunning() {
        return running;
    }

    public String getInterfaceAddress() {
        return serverIP;
    }

    /** Addresses of the control points connected now. */
    public Vector<String> getClientList() {
        return new Vector<>(clients);
    }

    /** Sends a message to the connected control points: here it is logged, as nothing goes on the network. */
    public void NotifyMessage(String message, boolean internalUse) {
        if (!running) {
            Log.w(TAG, "NotifyMessage dropped, not running: " + message);
            return;
        }
        Log.i(TAG, "NotifyMessage" + (internalUse ? " (internal)" : "") + " to " + clients + ": " + message);
    }

    public String getDescriptionXml() {
        if (descriptionXmlContent == null || descriptionXmlContent.isEmpty()) {
            descriptionXmlContent = buildDescriptionXml();
        }
        return descriptionXmlContent;
    }

    private String buildDescriptionXml() {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n")
                .append("<root xmlns=\"urn:schemas-upnp-org:device-1-0\">\n<specVersion><major>").append(specMajor)
                .append("</major><minor>").append(specMinor).append("</minor></specVersion>\n<device>\n");
        element(sb, "deviceType", "urn:schemas-upnp-org:device:MediaRenderer:1");
        element(sb, "friendlyName", friendlyName);
        element(sb, "manufacturer", manufacture);
        element(sb, "manufacturerURL", manufactureURL);
        element(sb, "modelDescription", modelDescription);
        element(sb, "modelName", modelName);
        element(sb, "modelURL", modelURL);
        element(sb, "UDN", uuid == null ? null : "uuid:" + uuid);
        element(sb, "X_QPlay_SoftwareCapability", qplaySoftwareCapability);
        element(sb, "X_MarketChannel", String.valueOf(marketChannel));
        element(sb, "X_DongleVersion", String.valueOf(dongleVersion));
        element(sb, "X_FeatureBitmap", String.valueOf(featureBitmap));
        element(sb, "X_GalaVersion", String.valueOf(galaVersion));
        element(sb, "X_GalaDevice", String.valueOf(galaDevice));
        element(sb, "X_SerialNumber", serialNumber);
        element(sb, "X_PCBA", pcba);
        element(sb, "X_LinkedIP", linkedIP);
        sb.append("<iconList>\n");
        for (Icon icon : iconList) {
            sb.append("<icon>");
            element(sb, "mimetype", icon.getMimeType());
            element(sb, "width", String.valueOf(icon.getWidth()));
            element(sb, "height", String.valueOf(icon.getHeight()));
            element(sb, "depth", icon.getDepth());
            element(sb, "url", "/" + icon.getURL());
            sb.append("</icon>\n");
        }
        sb.append("</iconList>\n<serviceList>\n");
        for (String service : SERVICES) {
            sb.append("<service>");
            element(sb, "serviceType", "urn:schemas-upnp-org:service:" + service + ":1");
            element(sb, "serviceId", "urn:upnp-org:serviceId:" + service);
            element(sb, "SCPDURL", "/" + service + "/scpd.xml");
            element(sb, "controlURL", "/" + service + "/control");
            element(sb, "eventSubURL", "/" + service + "/event");
            sb.append("</service>\n");
        }
        return sb.append("</serviceList>\n</device>\n</root>\n").toString();
    }

    private static void element(StringBuilder sb, String name, String value) {
        if (value != null) {
            sb.append('<').append(name).append('>').append(StringEscapeUtils.escapeXml10(value))
                    .append("</").append(name).append(">\n");
        }
    }

    public void setDescriptionXmlContent(String content) {
        descriptionXmlContent = content;
    }

    public void setDescriptionXmlMd5(String md5) {
        descriptionXmlMd5 = md5;
    }

    public String getDescriptionXmlMd5() {
        return descriptionXmlMd5;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public void setFriendlyName(String name) {
        friendlyName = name;
    }

    public void setManufacture(String manufacture) {
        this.manufacture = manufacture;
    }

    public void setManufactureURL(String url) {
        manufactureURL = url;
    }

    public void setModelDescription(String description) {
        modelDescription = description;
    }

    public void setModelName(String name) {
        modelName = name;
    }

    public void setModelURL(String url) {
        modelURL = url;
    }

    public void setQPlaySoftwareCapability(String capability) {
        qplaySoftwareCapability = capability;
    }

    public void setServerIP(String ip) {
        serverIP = ip;
    }

    public void setTVGUOMARKETCHANNEL(long channel) {
        marketChannel = channel;
    }

    public void setDONGLEVERSION(int version) {
        dongleVersion = version;
    }

    public void setTVGUOFEATUREBITMAP(int bitmap) {
        featureBitmap = bitmap;
    }

    public void setTVGUOSN(String sn) {
        serialNumber = sn;
    }

    public void setTVGUOPCBA(String pcba) {
        this.pcba = pcba;
    }

    public void setLINKEDIP(String ip, long nanoTime) {
        linkedIP = ip;
        linkedNanoTime = nanoTime;
    }

    public void setGalaVersion(int version) {
        galaVersion = version;
    }

    public void setGalaDevice(int device) {
        galaDevice = device;
    }

    public IconList getIconList() {
        return iconList;
    }

    public void setIconList(IconList list) {
        iconList = list;
    }

    /** The folder the icon files are served from. */
    public void setIconPath(String path) {
        iconPath = path;
    }

    /** Whether one-byte quick messages are accepted. */
    public void setQuicklySend(boolean enabled) {
        quicklySend = enabled;
    }

    public boolean startBleModule(Context context, int mode, int version, int feature, String name) {
        bleRunning = true;
        Log.i(TAG, "BLE advertising \"" + name + "\" mode=" + mode + " version=" + version + " feature=" + feature);
        return true;
    }

    public boolean stopBleModule() {
        boolean wasRunning = bleRunning;
        bleRunning = false;
        Log.i(TAG, "BLE stopped");
        return wasRunning;
    }

    public AVTransport getAVTransport() {
        return avTransport;
    }

    public RenderingControl getRenderingControl() {
        return renderingControl;
    }

    public void setStandardDLNAListener(StandardDLNAListener listener) {
        standardDLNAListener = listener;
    }

    public StandardDLNAListener getStandardDLNAListener() {
        return standardDLNAListener;
    }

    public void setAVTransportListener(AVTransportListener listener) {
        avTransportListener = listener;
    }

    public AVTransportListener getAVTransportListener() {
        return avTransportListener;
    }

    public void setQPlayListener(QPlayListener listener) {
        qplayListener = listener;
    }

    public QPlayListener getQPlayListener() {
        return qplayListener;
    }

    public void setGalaDLNAListener(GalaDLNAListener listener) {
        galaDLNAListener = listener;
    }

    public GalaDLNAListener getGalaDLNAListener() {
        return galaDLNAListener;
    }

    public void setQuicklySendMessageListener(QuicklySendMessageListener listener) {
        quicklySendMessageListener = listener;
    }

    public QuicklySendMessageListener getQuicklySendMessageListener() {
        return quicklySendMessageListener;
    }

    public void setControlPointConnectRendererListener(ControlPointConnectRendererListener listener) {
        controlPointConnectRendererListener = listener;
    }

    public ControlPointConnectRendererListener getControlPointConnectRendererListener() {
        return controlPointConnectRendererListener;
    }

    /** The AVTransport service's evented state (LastChange). */
    public static class AVTransport {
        private String transportState = "NO_MEDIA_PRESENT";
        private String currentTrackURI;
        private int currentTrack;
        private String currentTrackMetaData;
        private String avTransportURIMetaData;

        public synchronized void setPlayingState(String state, String trackURI, int track,
                String trackMetaData, String uriMetaData) {
            transportState = state;
            currentTrackURI = trackURI;
            currentTrack = track;
            currentTrackMetaData = trackMetaData;
            avTransportURIMetaData = uriMetaData;
            Log.i(TAG, "AVTransport LastChange TransportState=" + state + " CurrentTrack=" + track
                    + " CurrentTrackURI=" + trackURI);
        }

        public synchronized String getTransportState() {
            return transportState;
        }
    }

    /** The RenderingControl service's evented volume state. */
    public static class RenderingControl {
        private int volume;
        private boolean mute;

        public synchronized void setVolumeState(int volume, boolean mute) {
            this.volume = volume;
            this.mute = mute;
            Log.i(TAG, "RenderingControl LastChange Volume=" + volume + " Mute=" + mute);
        }
    }
}
