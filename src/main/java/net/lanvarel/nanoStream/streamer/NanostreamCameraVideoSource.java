package net.lanvarel.nanoStream.streamer;

import java.util.Arrays;
import java.util.List;

/**
 * Base class for camera video sources
 * 
 */
@SuppressWarnings("unused")
public abstract class NanostreamCameraVideoSource extends NanostreamVideoSource {
    /**
     * Enables/disables the torch of the camera
     * 
     * @param enabled
     */
    public void enableTorch(boolean enabled) {
        // Every method in this class is a no-op default that reports "no capability". Subclasses
        // override only what their camera supports.
        return;
    }

    /**
     * Returns the state of the torch of the camera
     * 
     * @return torch is enabled/disabled
     */
    public boolean isTorchEnabled() {
        return false;
    }
    
    /**
     * Get the number of cameras of a device.
     * 
     * @return number of available cameras
     */
    public int getNumberOfCameras() {
        return 0;
    }

    /**
     * Check whether the view can be zoomed into.
     */
    public boolean isZoomSupported() {
        return false;
    }
    
    /**
     * Get the list of all possible zoom ratios.
     */
    public List<Integer> getZoomRatios() {
    	// Arrays.asList returns a fixed-size list, so callers cannot add to or remove from this
    	// single-entry list.
    	return Arrays.asList(0);
    }
    
    /**
     * Get the maximum supported zoom factor.
     * @return zoom factor
     */
    public int getMaxZoomFactor(){
    	return 0;
    }
    
    /**
     * Get the current zoom level.
     */
    public int getZoom() {
    	return 0;
    }
    
    /**
     * Set the zoom of the camera.
     * @param zoomLevel the zoom level to set
     */
    public int setZoom(int zoomLevel){
    	// The return value is 0 regardless of zoomLevel. Without an override, the zoom level is
    	// not applied.
    	return 0;
    }
    
    /**
     * Supported focus modes of the underlying device.
     * @return true, if camera supports focus,
     * 		false otherwise
     */
    public boolean isFocusSupported(){
    	return false;
    }
    
    /**
     * Get the maximum number of available focus areas.
     */
    public int getMaxNumberOfFocusAreas(){
    	return 0;
    }
    
    /**
     * Set the focus area.
     */
    public void setFocusArea(int x, int y, float relativeSize, int width, int height, int viewportRotation,
            int cameraRotation, int cameraId) {
    }
    
    /**
     * Set the focus lock area.
     */
    public void setFocusLockArea(int x, int y, float relativeSize, int width, int height, int viewportRotation,
            int cameraRotation, int cameraId){
    }
    
    /**
     * Sets the orientation of the preview.
     * @param displayRotation the actual rotation of the display
     */
    public void setDisplayOrientation(int displayRotation) {
    }
    
    /**
     * Sets the orientation of the image.
     * @param cameraRotation the rotation of the camera
     */
    public void setCameraOrientation(int cameraRotation) {
    }
    
    /**
     * Get the camera's mount orientation.
     * @return the mount orientation of the camera
     */
    public int getCameraMountOrientation(){
    	// A mount orientation of 0 is reported when the subclass does not override this.
    	return 0;
    }
}
