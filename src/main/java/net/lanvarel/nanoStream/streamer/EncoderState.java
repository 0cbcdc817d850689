package net.lanvarel.nanoStream.streamer;

/**
 * The EncoderState enum defines the current state of the encoder instance.
 */
public enum EncoderState
{
  /** default state after creating instance. */
  CREATED(0),
  /** encoder is initialized. */
  INITIALIZED(1),
  /** encoder is running. */
  RUNNING(2),
  /** encoder is stopped. */
  STOPPED(3),
  /** encoder instance is void. */
  VOID(4);

  /**
   * Numeric state code, from 0 for CREATED to 4 for VOID.
   */
  private int value;

  private EncoderState(int value) {
    this.value = value;
  }

  public final int getValue() {
    return value;
  }

  @Override
  public final String toString(){
    final String out;

    // Returns the constant name. UNKNOWN cannot occur for the declared constants.
    switch(value){
      case 0:
        out = "CREATED";
        break;

      case 1:
        out = "INITIALIZED";
        break;

      case 2:
        out = "RUNNING";
        break;

      case 3:
        out = "STOPPED";
        break;

      case 4:
        out = "VOID";
        break;

      default:
        out = "UNKNOWN";
        break;
    }

    return out;
  }
}
