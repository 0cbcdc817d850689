/*
 * Integer result codes, and a lookup that turns any code into readable text. The codes fall into
 * ranges: 0 to 10 are general, 20 to 24 cover camera and video encoder, 100 to 105 cover the
 * license, 201 to 210 cover connection and RTMP status, 300 is the MP4 writer, 400 to 402 cover
 * seek and pause, and 500 and 501 cover camera switching. GetDescription maps each constant to one
 * fixed message and falls back to "Unknown error" for any other value.
 */
package net.lanvarel.nanoStream.streamer;

public class nanoResults
{
    public static final int N_OK = 0;                   /// Operation completed successfully
    public static final int N_NOT_INITIALIZED = 1;      /// Library not initialized
    public static final int N_ALLOCATEDATA_FAILED = 2;  /// Memory allocation failed
    public static final int N_ALLOCATEDATA_FAILED_RTMP = 3;             /// Memory allocation for RTMPWriter failed
    public static final int N_ALLOCATEDATA_FAILED_MP4 = 4;              /// Memory allocation for MP4Writer failed
    public static final int N_ALLOCATEDATA_FAILED_RTMP_SRC = 5;         /// Memory allocation for RTMPSource failed
    public static final int N_SENDING_DATA_FAILED = 6;  /// Sending data failed
    public static final int N_INVALID_ARGUMENT = 7;     /// Invalid argument in function
    public static final int N_TRACK_NOT_FOUND = 8;      /// Requested media track not found
    /**
     * These two codes have no trailing note, but GetDescription still returns text for them
     * ("Request timed out", "Request failed due to an invalid state").
     */
    public static final int N_TIMEOUT = 9;
    public static final int N_INVALID_STATE = 10;

    public static final int N_TCP_CONNECT_FAILED = 201; /// TCP connect failed
    /**
     * Handshake failure keeps its own value, 202, but it shares the connect-failure text, so
     * callers that must tell 202 from 203 have to compare the code, not the description.
     */
    public static final int N_RTMP_HANDSHAKE_FAILED = 202; /// RTMP connect failed
    public static final int N_RTMP_CONNECT_FAILED = 203;        /// RTMP connect failed
    public static final int N_RTMP_AUTH_FAILED = 204;           /// RTMP authentication failed
    public static final int N_RTMP_APP_INVALID = 205;           /// Invalid application part of streaming url
    public static final int N_RTMP_STATUS_PLAY_STREAM_NOT_FOUND = 206; /// Stream to play not found
    public static final int N_RTMP_STATUS_PLAY_STREAM_COMPLETE = 207;   /// Stream playback completed
    public static final int N_RTMP_STATUS_PLAY_STREAM_SEEK = 208;   /// Stream seek
    public static final int N_RTMP_STATUS_PLAY_STREAM_PAUSE = 209;  /// Stream pause
    public static final int N_RTMP_STATUS_SSL_UNSUPPORTED = 210;    /// RTMP secure streaming is not available
    /**
     * The value 300 stands alone, between the RTMP status codes and the seek codes, and belongs to
     * the MP4 writer rather than to RTMP.
     */
    public static final int N_MP4_INIT_ERROR = 300;             /// Failed to initialize MP4 Writer

    /**
     * The license codes 100 to 105 are numerically lower than the RTMP codes above. Declaration
     * order has no effect on the values or on the lookup.
     */
    public static final int N_LICENSE_INVALID = 100;            /// License check failed
    public static final int N_LICENSE_INVALID_RTMP = 101;               /// License check failed
    public static final int N_LICENSE_INVALID_MP4 = 102;                /// License check failed
    public static final int N_LICENSE_INVALID_RTMP_SRC = 103;           /// License check failed
    public static final int N_LICENSE_EXPIRED = 104;      /// License check failed
    public static final int N_LICENSE_URL_NOT_PERMITTED = 105;          /// License check failed

    /**
     * The camera and encoder codes 20 to 24 fill the gap between the general codes, which end at
     * 10, and the license codes, which start at 100.
     */
    public static final int N_CAMERA_NOSECOND = 20;             /// Device doesn't support a second camera.
    public static final int N_WRONG_VIDEO_FORMAT = 21;          /// Failed to set VideoSource, Video Format not supported.
    public static final int N_VIDEO_FORMAT_NULLPOINTER = 22;    /// Failed to set VideoSource, VideoFormat is null
    public static final int N_VIDEOENCODER_CONFIGURATION_FAILED = 23;   /// Failed to configure video encoder
    public static final int N_VIDEOENCODER_START_FAILED = 24;   /// Failed to start video encoder

    public static final int N_RTMP_SEEK_NOT_AVAILABLE = 400;   /// RTMP seek not available.
    public static final int N_RTMP_SEEK_FAILED = 401;             /// RTMP seek failed.
    /**
     * This code has no trailing note. GetDescription gives it the text "RTMP pause not available."
     */
    public static final int N_RTMP_PAUSE_NOT_AVAILABLE = 402;

    /**
     * Both codes concern on-the-fly camera switching. 500 means the current resolution rules it
     * out, and 501 means the current video source does.
     */
    public static final int N_ON_THE_FLY_CAMERA_SWITCH_NOT_SUPPORTED_RES = 500;
    public static final int N_NOT_A_INTERNAL_SDK_CAMERA = 501;


    /**
     * The lookup keeps no state. Each case assigns strResult once and breaks, so every input
     * yields exactly one message. For example, 204 gives "RTMP authentication failed", 9 gives
     * "Request timed out", and 11 or -1 give "Unknown error".
     */
    public static String GetDescription( int result )
    {
        String strResult;
        // Case labels must be distinct compile-time constants. A new code that reused an existing
        // value would fail to compile once it was given its own case here.
        switch( result )
        {
            case N_OK:
                strResult = "Operation completed successfully";
                break;
            case N_NOT_INITIALIZED:
                strResult = "Library not initialized";
                break;
            case N_ALLOCATEDATA_FAILED:
                strResult = "Memory allocation failed";
                break;
            case N_ALLOCATEDATA_FAILED_RTMP:
                strResult = "Memory allocation for RTMP Writer failed";
                break;
            case N_ALLOCATEDATA_FAILED_MP4:
                strResult = "Memory allocation for MP4 Writer failed";
                break;
            case N_ALLOCATEDATA_FAILED_RTMP_SRC:
                strResult = "Memory allocation for RTMP Source failed";
                break;
            case N_SENDING_DATA_FAILED:
                strResult = "Sending data failed";
                break;
            case N_INVALID_ARGUMENT:
                strResult = "Invalid argument in function";
                break;
            case N_TRACK_NOT_FOUND:
                strResult = "Requested media track not found";
                break;
            // There is no break here, so 202 falls through to the 203 branch and both produce
            // "RTMP connect failed".
            case N_RTMP_HANDSHAKE_FAILED:
            case N_RTMP_CONNECT_FAILED:
                strResult = "RTMP connect failed";
                break;
            case N_RTMP_AUTH_FAILED:
                strResult = "RTMP authentication failed";
                break;
            case N_RTMP_APP_INVALID:
                strResult = "Invalid application part of streaming url";
                break;
            case N_RTMP_STATUS_PLAY_STREAM_COMPLETE:
                strResult = "Stream playback completed";
                break;
            case N_RTMP_STATUS_PLAY_STREAM_NOT_FOUND:
                strResult = "Stream to play not found";
                break;
            case N_RTMP_STATUS_PLAY_STREAM_SEEK:
                strResult = "Stream seek";
                break;
            case N_RTMP_STATUS_PLAY_STREAM_PAUSE:
                strResult = "Stream pause";
                break;
            case N_RTMP_STATUS_SSL_UNSUPPORTED:
                strResult = "RTMP secure streaming is not available";
                break;
            // Cases are not in numeric order. Only the label values decide which branch runs, so
            // new cases can go anywhere before default.
            case N_TIMEOUT:
                strResult = "Request timed out";
                break;
            case N_TCP_CONNECT_FAILED:
                strResult = "TCP connect failed";
                break;
            case N_MP4_INIT_ERROR:
                strResult = "Failed to initialize MP4 Writer";
                break;
            case N_INVALID_STATE:
                strResult = "Request failed due to an invalid state";
                break;
            case N_LICENSE_INVALID:
                strResult = "License check failed - License invalid";
                break;
            case N_LICENSE_INVALID_RTMP:
                strResult = "License check failed - License does not include feature RTMP Writer";
                break;
            case N_LICENSE_INVALID_MP4:
                strResult = "License check failed - License does not include feature MP4 Writer";
                break;
            case N_LICENSE_INVALID_RTMP_SRC:
                strResult = "License chack failed - License does not include feature RTMP Source";
                break;
            case N_LICENSE_EXPIRED:
                strResult = "License check failed - License expired";
                break;
            case N_LICENSE_URL_NOT_PERMITTED:
                strResult = "License check failed - Server URL not permitted";
                break;
            case N_CAMERA_NOSECOND:
                strResult = "Device doesn't support a second camera.";
                break;
            case N_WRONG_VIDEO_FORMAT:
                strResult = "Failed to set VideoSource, Video Format not supported.";
                break;
            case N_VIDEO_FORMAT_NULLPOINTER:
                strResult = "Failed to set VideoSource, VideoFormat is null";
                break;
            case N_VIDEOENCODER_CONFIGURATION_FAILED:
                strResult = "Failed to configure video encoder";
                break;
            case N_VIDEOENCODER_START_FAILED:
                strResult = "Failed to start video encoder";
                break;
            case N_RTMP_SEEK_NOT_AVAILABLE:
                strResult = "RTMP seek not available.";
                break;
            case N_RTMP_SEEK_FAILED:
                strResult = "RTMP seek failed.";
                break;
            case N_RTMP_PAUSE_NOT_AVAILABLE:
                strResult = "RTMP pause not available.";
                break;
            case N_ON_THE_FLY_CAMERA_SWITCH_NOT_SUPPORTED_RES:
                strResult = "On the fly camera switching is not supported for the current resolution";
                break;
            case N_NOT_A_INTERNAL_SDK_CAMERA:
                strResult = "On the fly camera switching is not supported for the current video source";
                break;
            // Any value without a case lands here, including negatives and gaps such as 11, 25,
            // 106 or 200. Adding a constant without adding a case therefore yields "Unknown
            // error".
            default:
                strResult = "Unknown error";
        }

        return strResult;
    }
}
