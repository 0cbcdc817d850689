/*
 * Video frame kinds I, P, B and none, each carrying a fixed integer code from 0 to 3.
 */
package net.lanvarel.nanoStream.streamer;

public enum FrameType {
	FRAME_I(0),
	FRAME_P(1),
	FRAME_B(2),
	FRAME_NONE(3);

	private int value;

	private FrameType(int value) {
		this.value = value;
	}

	public final int value() {
		return this.value;
	}
}
