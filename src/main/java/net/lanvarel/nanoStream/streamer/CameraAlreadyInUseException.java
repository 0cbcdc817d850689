/*
 * An unchecked exception for a camera that is already in use; as a RuntimeException it needs no
 * throws clause, and each constructor passes its arguments straight to the superclass.
 */
package net.lanvarel.nanoStream.streamer;

public class CameraAlreadyInUseException extends RuntimeException {

  public CameraAlreadyInUseException() {
    super();
  }

  public CameraAlreadyInUseException(String detailMessage, Throwable throwable) {
    super(detailMessage, throwable);
  }

  public CameraAlreadyInUseException(String detailMessage) {
    super(detailMessage);
  }

  public CameraAlreadyInUseException(Throwable throwable) {
    super(throwable);
  }
}
