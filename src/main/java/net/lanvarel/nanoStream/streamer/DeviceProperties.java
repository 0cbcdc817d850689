/*
 * Wraps an int bit set of device flags plus a fixed version of 1, which getVersion and toString
 * report.
 */
package net.lanvarel.nanoStream.streamer;

public class DeviceProperties {

    public final static int VERSION = 1;
    public final static int FLAG_NONE = 0;
    /**
     * Each flag is a separate bit and flags are combined with OR, so both flags give 3 and
     * FLAG_NONE gives 0.
     */
    public final static int FLAG_VENC_VU  = 1 << 0;
    public final static int FLAG_VENC_2K = 1 << 1;

    private int flags;

    public DeviceProperties()
    {
        flags = FLAG_NONE;
    }

    public DeviceProperties(int value)
    {
        flags = value;
    }

    public int getVersion()
    {
        return VERSION;
    }

    public int getFlags()
    {
        return flags;
    }

	public void setFlags(int value)
    {
        this.flags = value;
    }

    @Override
    public String toString()
    {
        return "Version: " + VERSION + " Value: " + flags;
    }

}
