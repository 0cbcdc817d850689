/*
 * Carries one event as a type, a code and four long parameters, and turns the type and code into
 * readable text. Codes are interpreted per type, so the same number means different things under
 * different types; status codes 0 to 11 belong to TYPE_RTMP_STATUS, and the types run 0 to 3.
 * GetDescription matches status codes itself, gives fixed texts for the statistics and quality
 * types, and delegates result codes to nanoResults.GetDescription.
 */
package net.lanvarel.nanoStream.streamer;

public class NanostreamEvent {
    public static final int TYPE_RTMP_STATUS = 0;
    /**
     * Status codes are offsets from TYPE_RTMP_STATUS, which is 0, so they equal 0 through 11;
     * being compile-time constants they also serve as switch labels in GetDescription.
     */
    public static final int CODE_STREAM_STARTED = TYPE_RTMP_STATUS + 0;
    public static final int CODE_STREAM_STOPPED = TYPE_RTMP_STATUS + 1;
    public static final int CODE_STREAM_ERROR_CONNECT = TYPE_RTMP_STATUS + 2;
    public static final int CODE_STREAM_ERROR = TYPE_RTMP_STATUS + 3;
    public static final int CODE_STREAM_BUFFERING = TYPE_RTMP_STATUS + 4;
    public static final int CODE_STREAM_PLAYBACKCOMPLETED = TYPE_RTMP_STATUS + 5;
    public static final int CODE_STREAM_NOT_FOUND = TYPE_RTMP_STATUS + 6;
    public static final int CODE_STREAM_VIDEO_FORMAT_AVAILABLE = TYPE_RTMP_STATUS + 7;
    public static final int CODE_STREAM_AUDIO_FORMAT_AVAILABLE = TYPE_RTMP_STATUS + 8;
    public static final int CODE_STREAM_SEEKING = TYPE_RTMP_STATUS + 9;
    public static final int CODE_STREAM_PAUSED = TYPE_RTMP_STATUS + 10;
    public static final int CODE_STREAM_STOPPING = TYPE_RTMP_STATUS + 11;

    /**
     * Types chain by one from TYPE_RTMP_STATUS: statistics 1, quality 2, results 3, so inserting a
     * type in the middle shifts every later value.
     */
    public static final int TYPE_RTMP_STATISTICS = TYPE_RTMP_STATUS + 1;
    public static final int TYPE_RTMP_QUALITY = TYPE_RTMP_STATISTICS + 1;
    public static final int TYPE_NANO_RESULTS = TYPE_RTMP_QUALITY + 1;
    public static final int CODE_RTMP_STATISTICS = 0;

    private int type;
    private int code;
    /**
     * The four parameters are payload slots whose meaning depends on type and code; this class
     * stores and returns them but never reads them.
     */
    private long param1;
    private long param2;
    private long param3;
    private long param4;
    
    public NanostreamEvent(int type, int code) {
        // Events without payload get all four parameters set to zero.
        this(type, code, 0L, 0L, 0L, 0L);
    }

    public NanostreamEvent(int type, int code, long param1, long param2, long param3, long param4) {
        this.type = type;
        this.code = code;
        this.param1 = param1;
        this.param2 = param2;
        this.param3 = param3;
        this.param4 = param4;
    }

    public int GetType() {
        return type;
    }

    public int GetCode() {
        return code;
    }

    public long GetParam1() {
        return param1;
    }

    public long GetParam2() {
        return param2;
    }

    public long GetParam3() {
        return param3;
    }

    public long GetParam4() {
        return param4;
    }

    /**
     * Example: type 0 with code 2 gives "Stream Error Connect", type 0 with code 12 falls to
     * "Unknown Event Status", and type 7 matches no branch and keeps "Unknown Event Type".
     */
    public String GetDescription() {
        String description = "Unknown Event Type";

        /* Type Status */
        if (type == TYPE_RTMP_STATUS) {
            switch (code) {
                case CODE_STREAM_STARTED:
                    description = "Stream Started";
                    break;
                case CODE_STREAM_STOPPED:
                    description = "Stream Stopped";
                    break;
                case CODE_STREAM_ERROR_CONNECT:
                    description = "Stream Error Connect";
                    break;
                case CODE_STREAM_ERROR:
                    description = "Stream Error";
                    break;
                case CODE_STREAM_BUFFERING:
                    description = "Stream buffering";
                    break;
                case CODE_STREAM_PLAYBACKCOMPLETED:
                    description = "Stream completed";
                    break;
                case CODE_STREAM_NOT_FOUND:
                    description = "Stream not found";
                    break;
                case CODE_STREAM_VIDEO_FORMAT_AVAILABLE:
                    description = "Video format available";
                    break;
                case CODE_STREAM_AUDIO_FORMAT_AVAILABLE:
                    description = "Audio format available";
                    break;
                case CODE_STREAM_SEEKING:
                    description = "Stream seeking";
                    break;
                case CODE_STREAM_PAUSED:
                    description = "Stream paused";
                    break;
                case CODE_STREAM_STOPPING:
                    description = "Stream Stopping";
                    break;
                default:
                    description = "Unknown Event Status";
            }
        }
        /* Type Statistics */
        else if (TYPE_RTMP_STATISTICS == type) {
            description = "RTMP Statistics";
        }
        /* Quality Statistics */
        else if (TYPE_RTMP_QUALITY == type) {
            description = "Quality Statistics";
        }
        else if (TYPE_NANO_RESULTS == type) {
            // Only this branch depends on another class; the code is passed through unchanged.
            description = nanoResults.GetDescription(code);
        }

        return description;
    }
}
