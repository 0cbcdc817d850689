/*
 * Runs a device camera through the android.hardware.Camera API as a video source. It picks the
 * back or front camera, sets preview size, frame rate, focus, zoom and torch, and delivers NV21
 * preview frames to registered frame callbacks. Frames arrive in PreviewFrameHandler on the
 * camera's callback, which hands at most one buffer at a time to FrameDispatchThread; that thread
 * calls every frame callback and then returns the buffer to the camera's pool. Camera lifetime
 * follows the preview surface: startPreview registers SurfaceCallback, whose events open, set up
 * and start, or close the camera. startVideoSource sets running and starts the dispatch thread
 * before startPreview, because startCamera installs the frame callback only while running is true.
 */
package net.lanvarel.nanoStream.streamer;

import android.content.SharedPreferences;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;

public class nanoCamera extends NanostreamCameraVideoSource 
								implements Camera.AutoFocusCallback
{

    /**
     * Unchecked wrapper thrown when startCamera can't read the camera's parameters, or when
     * probing cameras in loadCameraCapabilities fails.
     */
    public static class CameraAlreadyInUseException extends RuntimeException
    {
		public CameraAlreadyInUseException()
        {
        }

        public CameraAlreadyInUseException(String detailMessage, Throwable throwable)
        {
            super(detailMessage, throwable);
        }

        public CameraAlreadyInUseException(String detailMessage)
        {
            super(detailMessage);
        }

        public CameraAlreadyInUseException(Throwable throwable)
        {
            super(throwable);
        }
    }

	// Allows switching between the cameras while the source is in use.
	public final static boolean ALLOW_CAMSWITCH_ONTHEFLY = true;
	
	// Do not allocate a new frame buffer for each preview frame if true.
	public final static boolean BUFFER_OPTIMIZATION = true;

	// Try to set framerate to selected value if true.
	public final static boolean FRAMERATE_OPTIMIZATION = true;

	// Determines if the Camera Mount orientation will be compensated.
	public final static boolean ENABLE_CAMERA_ORIENTATION = true;

	// Determines if zoom functionality will be available.
	public final static boolean ENABLE_ZOOM = true;

	// Determines if focus functionality will be available.
	public final static boolean ENABLE_FOCUS = true;
	
	// Set display orientation to 90 degrees
	public final static boolean ENABLE_ROTATION90 = false;
	
	// Height alignment a supported resolution must have.
	public final static int ENCODING_HEIGHT_ALIGNMENT = 8;

	/**
	 * Static, so every instance shares it: 0 selects the back camera and 1 the front one. Each
	 * constructor resets it and rotateCamera toggles it.
	 */
	private static int cameraIndex = 0;
	/**
	 * Frames per second; setClosestFramerate multiplies it by 1000 to match the driver's fps-range
	 * units.
	 */
	private int framerate = 15;
	/**
	 * Picks the branch of focus modes tried in setupCamera.
	 */
	private boolean useAutofocus = false;
	private boolean zoomSupported = false;
	/**
	 * currentZoom is saved in closeCamera and sent again in setupCamera, so zoom survives
	 * reopening the camera. maxZoom is the upper bound checked in applyZoom and zoomIn.
	 */
	private int currentZoom = 0, maxZoom = 0;
	private List<Integer> zoomRatios = null;
	/**
	 * Filled in setupCamera from the driver; while it is zero, isFocusSupported is false and the
	 * focus-area methods do nothing.
	 */
	private int maxFocusAreas = 0;
	/**
	 * requestedWidth and requestedHeight keep the constructor's request and are matched again on
	 * every setup. previewWidth and previewHeight hold the size actually chosen.
	 */
	private int requestedWidth = 320;
	private int requestedHeight = 240;
	private int previewWidth = 0;
	private int previewHeight = 0;
    /**
     * Desired torch state; setupCamera applies it again to each newly opened camera.
     */
    private boolean torchEnabled;	
	/**
	 * Set in openCamera and read by getCameraMountOrientation.
	 */
	private Camera.CameraInfo cameraInfo;

	private Camera camera;
	/**
	 * Last orientation passed to setCameraOrientation, applied again at the end of setupCamera.
	 */
	private int cameraOrientation = 0;

	private NanostreamVideoSource.VideoFormat videoFormat = null;
	/**
	 * Copy-on-write list, so the dispatch thread can iterate it while other threads add or remove
	 * callbacks without a ConcurrentModificationException.
	 */
	private List<NanostreamVideoSource.VideoFrameCallback> frameCallbacks = null;

	/**
	 * Set by setFocusLockArea so the next onAutoFocus keeps the focus areas and mode. onAutoFocus
	 * clears it on success and on failure.
	 */
	private Boolean focusLocked = false;
	/**
	 * Tap rectangle in preview coordinates from the last setFocusArea, passed to the focus
	 * callbacks on success and then cleared.
	 */
	private Rect focusRect = null;
	
	/**
	 * Buffers the camera fills with preview frames; startCamera reallocates them only when the
	 * computed size changes.
	 */
	private byte[][] callbackBuffers;

	private int bufferSize;
	/**
	 * True between startVideoSource and stopVideoSource; prepareVideoSource clears it so that only
	 * the preview is shown.
	 */
	private Boolean running = false;
	private SurfaceHolder previewHolder;
	private PreviewFrameHandler previewCallback;
	private ErrorCallbackHandler errorCallback;
	private int previewFormat;
	private SurfaceCallback surfaceCallback;
	/**
	 * Created in the constructor but started only by startVideoSource.
	 */
	private final FrameDispatchThread frameThread;


	private List<FocusCallback> focusCallbacks;
	/**
	 * Static caches of each camera's filtered resolutions, filled once per process. Both are null
	 * after a failed probe. On a single-camera device frontResolutions holds one 0x0 entry, which
	 * no nonzero preview size matches.
	 */
	private static List<Resolution> backResolutions = null;
	private static List<Resolution> frontResolutions = null;

	/**
	 * Maps preview coordinates into the driver's -1000..1000 focus space; computeFocusRect
	 * rebuilds it on each call.
	 */
	private Matrix focusMatrix;
	

    /**
     * Single-slot hand-off between the camera's callback thread and a worker thread. offerBuffer
     * parks at most one frame in pendingFrame, and run delivers it to every frame callback before
     * giving the buffer back to the camera. While a frame is pending, new frames are refused and
     * the caller recycles them, so slow callbacks drop frames instead of queuing them.
     */
    final class FrameDispatchThread implements Runnable
    {
    	private nanoCamera outerCamera = nanoCamera.this;
    	
    	/**
    	 * Loop condition for run; stopThread and the finally block in run clear it.
    	 */
    	private boolean running = false;
        /**
         * Holds at most one frame; volatile so that the camera thread's store is seen by the
         * worker loop.
         */
        private volatile byte[] pendingFrame = null;
        private Thread thread = null;


        public final Boolean isRunning()
        {
        	return running;
        }

        private void setRunning(Boolean aValue)
        {
        	running = aValue;
        }


        /**
         * Sets running before start so the new thread's loop doesn't exit at once; if creating or
         * starting the thread throws, the flag is cleared again.
         */
        public final void startThread()
        {
        	setRunning (true);

        	try {
				thread = new Thread(this);
	        	thread.start(); // thread must finish/return to be destroyed
			} catch (Exception e) {
				running = false;
				thread = null;
			}
        }
        
        
        public final void stopThread()
        {
        	// The reference is copied first because the finally block in run sets the field to
        	// null. The join waits until the callbacks for the current frame have finished.
        	Thread _thread = thread;
        	
        	setRunning (false);

        	if(_thread != null)
        	{
	        	try {
	        		_thread.join();
	        	} catch (InterruptedException e) {
	        		e.printStackTrace();
	        	}
        	}
        }
       

        /**
         * Returns false when the thread isn't running, a frame is already waiting or the data is
         * null. The caller must then return the buffer to the camera itself.
         */
        public final Boolean offerBuffer(byte[] pData)
        {
            Boolean retval = false;

            if (running && (pendingFrame == null) && (pData != null))
            {
                pendingFrame = pData;

                retval = true;
            }

            return retval;
        }

        @Override
        public final void run()
        {
            try
            {
                // Polls instead of waiting on a signal: with nothing pending it sleeps 5 ms and
                // checks again.
                while (running && !Thread.interrupted())
                {
                    synchronized (this)
                    {
                        // Taking the frame and emptying the slot lets offerBuffer accept the next
                        // frame while the callbacks run.
                        byte[] frameCopy = pendingFrame;
                        if (frameCopy != null) pendingFrame = null;

                        if(frameCopy != null)
                        {
	                        try
    	                    {
                        		for(NanostreamVideoSource.VideoFrameCallback vfc : outerCamera.frameCallbacks)
        	                    {
	                        		// ByteBuffer.wrap shares the array without copying, and the
	                        		// array goes back to the camera right after, so a callback
	                        		// must finish with the data before returning. The timestamp is
	                        		// the time of delivery, not of capture.
	                        		vfc.onVideoFrame (ByteBuffer.wrap(frameCopy), frameCopy.length, System.currentTimeMillis());
                        		}
    	                    } catch (Exception e) {
	        	        		Logging.log(Logging.LogLevel.ERROR, sDEBUG_TAG, "ERROR", e);
	                        } finally {
    	                    	// The buffer is queued again even when a callback throws, so the
    	                    	// camera's pool keeps its size. The camera may already be closed,
    	                    	// hence the null check.
    	                    	Camera cam = outerCamera.camera;
    	                    	try {
    	                    		if (cam != null) cam.addCallbackBuffer(frameCopy);
    	                    	} catch (RuntimeException e) {
    	                    		Logging.log(Logging.LogLevel.ERROR, sDEBUG_TAG, "ERROR", e);
    	                    	}
	                        }
                        }
                        else
                        {
                            try
                            {
                            	 Thread.sleep(5);
                            }
                            catch (InterruptedException e)
                            {
                            }	
                    	}
                    }
                }
            } finally {
            	// A frame still waiting at exit is handed back to the camera so its buffer isn't
            	// lost from the pool.
            	running = false;
            	thread = null;

	            if(pendingFrame != null)
	            {
		        	if (outerCamera.camera != null) outerCamera.camera.addCallbackBuffer(pendingFrame);
		            pendingFrame = null;
	            }
            }
        }

    }


	/**
	 * Handler for receiving the camera preview frame.
	 */
	final class PreviewFrameHandler implements Camera.PreviewCallback

	{
		private nanoCamera outerCamera = nanoCamera.this;

		/**
		 * Runs on the camera's callback thread. Each buffer is either passed to the dispatch
		 * thread or returned to the camera at once, because a camera using
		 * setPreviewCallbackWithBuffer stops delivering frames once no free buffer is queued.
		 */
		@Override
		public final void onPreviewFrame(byte[] data, Camera camera)

		{
			Boolean dispatched = false;

			byte[] frameBuffer;

			if (data == null) {
				Logging.log(Logging.LogLevel.DEBUG, sDEBUG_TAG, "Error - onPreviewFrame received null buffer from camera - returning");
				return;
			}

			frameBuffer = data;

			if(outerCamera.frameThread != null && outerCamera.frameThread.isRunning())
			{
				dispatched = outerCamera.frameThread.offerBuffer(frameBuffer);
				// The slot is occupied, so this frame is dropped and its buffer recycled
				// immediately.
				if (BUFFER_OPTIMIZATION && !dispatched) camera.addCallbackBuffer(frameBuffer);
			}
			else
			{
				// No thread for frame dispatching
				if (BUFFER_OPTIMIZATION) camera.addCallbackBuffer(frameBuffer);
			}			
		}
		
		
	}

	/**
	 * Handler for receiving news about surface creation.
	 */
	final class SurfaceCallback implements SurfaceHolder.Callback

	{
		private nanoCamera outerCamera = nanoCamera.this;

		@Override
		public final void surfaceCreated(SurfaceHolder holder)

		{
			Logging.log(Logging.LogLevel.INFO, sDEBUG_TAG, "surfaceCreated");

			// Only opens the camera; configuration waits for surfaceChanged, which carries the
			// surface size.
			outerCamera.openCamera();
		}

		@Override
		public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height)

		{
			Logging.log(Logging.LogLevel.INFO, sDEBUG_TAG, "surfaceChanged");

			if(outerCamera.camera != null)
			{
				try {
					// Each size change reconfigures the camera and restarts the preview.
					// Exceptions are printed and swallowed, leaving the camera open but possibly
					// not previewing.
					outerCamera.setupCamera();
					outerCamera.startCamera(outerCamera.previewCallback, outerCamera.errorCallback);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public final void surfaceDestroyed(SurfaceHolder holder)

		{
			Logging.log(Logging.LogLevel.INFO, sDEBUG_TAG, "surfaceDestroyed");

			// closeCamera also unregisters this callback, so later surface events are ignored
			// until startPreview registers a new one.
			outerCamera.closeCamera();
		}

	}


	/**
	 * Handler for receiving errors from camera.
	 */
	final class ErrorCallbackHandler implements Camera.ErrorCallback
	{
		/**
		 * Installed in startCamera; every error code is ignored.
		 */
		@Override
		public final void onError(int error, Camera camera)
		{
			// Camera errors are ignored.
		}
	}

	private static final String sDEBUG_TAG = "InternalCamera"; 


	/**
	 * Probes each camera once per process to fill the static resolution lists. While the selected
	 * camera is briefly open it also takes the nearest supported preview size and the zoom
	 * capabilities. No camera stays open; openCamera opens one later through the surface callbacks
	 * or startPreview.
	 */
	public nanoCamera(nanoStream.VideoSourceType aCameraId, int width, int height, int framerate, SurfaceHolder surfaceHolder, boolean useAutofocus, boolean useTorch)
	{
		super();
		Logging.log(Logging.LogLevel.INFO, sDEBUG_TAG, "constructor");
		
		int camId = 0;

		// Every source type other than INTERNAL_FRONT selects the back camera.
		if(aCameraId == nanoStream.VideoSourceType.INTERNAL_FRONT) camId = 1;

		cameraIndex = 0;

	    if (camId == 1)
	    {
	    	cameraIndex = 1;
	    }

		callbackBuffers = null;
		bufferSize = 0;

		running = false;
		this.framerate = framerate;
		this.previewWidth = width;
        this.requestedWidth = width;
		this.previewHeight = height;
        this.requestedHeight = height;
		this.previewHolder = surfaceHolder;
		this.previewCallback = new PreviewFrameHandler();


		this.errorCallback = new ErrorCallbackHandler();
		this.previewFormat = 0;

		boolean torch = useTorch;
		// No camera is open yet, so enableTorch does nothing here; the flag stored on the next
		// line is applied in setupCamera.
		enableTorch(torch);
		this.torchEnabled = torch;
                
		
		focusMatrix = new Matrix();

        // Resoultion Map
        if (backResolutions == null || frontResolutions == null)
        {
        	backResolutions = new ArrayList<Resolution> ();
    		frontResolutions = new ArrayList<Resolution> ();
        	Camera cam = null;
    		try
            {
                // Opening a camera held by another app throws RuntimeException, which is handled
                // by the catch below.
                cam = Camera.open(0);

                if (cam != null)
                {
                	Collections.addAll(backResolutions, getSupportedResolutions(cam));
                	
                	if (camId == 0)
                	{
                		// Replaces the request with the nearest supported size for the selected
                		// camera; setupCamera repeats this match with the stored request.
                		int[] buffer = checkPreviewSize(cam.getParameters(), width, height);

                		previewWidth = buffer[0];
                		previewHeight = buffer[1];
   		        	
      		        	this.zoomSupported = cam.getParameters().isZoomSupported();
              			this.maxZoom = cam.getParameters().getMaxZoom();

      		        	zoomRatios = cam.getParameters().getZoomRatios();
                  	}
                }

                // Released at once so that openCamera can open it again later.
                cam.release();


                // Index 1 is probed as the front camera.
                if (Camera.getNumberOfCameras() > 1)
                {
                    cam = Camera.open(1);

                    if (cam != null)
                    {
                    	Collections.addAll(frontResolutions, getSupportedResolutions(cam));
                    	
                    	if (camId == 1)
                    	{
                    		int[] buffer = checkPreviewSize(cam.getParameters(), width, height);

                    		previewWidth = buffer[0];
                    		previewHeight = buffer[1];
                    		
               	        	this.zoomSupported = cam.getParameters().isZoomSupported();
           	        		this.maxZoom = cam.getParameters().getMaxZoom();

           		        	zoomRatios = cam.getParameters().getZoomRatios();
                      	}
                    }

                    
                    cam.release();
                }
                else
                {
                	// Placeholder entry that marks a single-camera device.
                	frontResolutions.add(new Resolution(0,0));
                }
            }
	        catch (RuntimeException e)
	        {
	            Logging.log(Logging.LogLevel.WARN, sDEBUG_TAG, "Constructor: Failed to open camera to check available resolutions");
	            Logging.log(Logging.LogLevel.WARN, sDEBUG_TAG, "Disable On the fly camera switching", e);
	            // When switching is allowed, a failed probe is tolerated. Both lists are set to
	            // null, so isOnTheFlyCameraSwitchingAllowed returns false and the next constructor
	            // probes again.
	            if (!ALLOW_CAMSWITCH_ONTHEFLY)
	            {
	                throw e;
	            }
	            else
	            {
	            	backResolutions = null;
	            	frontResolutions = null;

		        	if (cam != null)
		        	{
			            cam.release();
			            cam = null;
		        	}
	            }
	        }
        }

    
        this.useAutofocus = useAutofocus;

		frameCallbacks = new CopyOnWriteArrayList<NanostreamVideoSource.VideoFrameCallback>();
		focusCallbacks = new ArrayList<FocusCallback>();

        // Starts with the requested size; startCamera later overwrites it with the size the camera
        // accepted.
        videoFormat = new NanostreamVideoSource.VideoFormat(NanostreamVideoSource.VideoEncoding.VIDEO_ENCODING_RAW_NV21, width, height, framerate);
        

		this.frameThread = new FrameDispatchThread();

 	}// end constructor 
 
 
	public void deallocate()
	{
		closeCamera();
	}

	/**
	 * Closes the camera and drops the focus callbacks; registered frame callbacks stay in place.
	 */
	@Override
	public void release()
	{
	    Logging.log(Logging.LogLevel.INFO, sDEBUG_TAG, "Releasing");

	    closeCamera();

	    focusCallbacks.clear();
	    
	    
	    Logging.log(Logging.LogLevel.INFO, sDEBUG_TAG, "Released");

	}

    public void rotateCamera () throws NanostreamException
	{
        // Needs at least two cameras; otherwise it throws with code 20 and the matching text from
        // nanoResults.
        if (Camera.getNumberOfCameras() < 2)
        {
            throw new NanostreamException(20, nanoResults.GetDescription(20));
        }

        Logging.log(Logging.LogLevel.INFO, sDEBUG_TAG, "Flipping cam");

		// Closes the current camera, toggles the static index and then opens, configures and
		// starts the other camera directly, without waiting for surface events.
		closeCamera();

		if(cameraIndex == 0) cameraIndex = 1;
        else cameraIndex = 0;


        openCamera();	
		setupCamera();
		startCamera(previewCallback, errorCallback);

	}


	/**
	 * Sets a new preview display.
	 *
	 * @param surfaceHolder  The preview display surface holder.
	 */
	public void setCameraPreview(SurfaceHolder surfaceHolder)
	{
		Logging.log(Logging.LogLevel.INFO, sDEBUG_TAG, "camera preview set");

	    // Only stores the holder; it takes effect the next time openCamera or startPreview runs.
	    this.previewHolder = surfaceHolder;
	}




	// Returns the supported resolutions of the open camera.
	@Override
	public Resolution[] getSupportedResolutions()
	{

		// Returns an empty array while no camera is open.
		int retval = 0;

		
	    // Resoultion Map
	    if (camera == null) return new Resolution[0];

        	// Keeps sizes whose width is a multiple of 16 and whose height is a multiple of the
        	// alignment constant, up to 1920x1088, in the driver's order. The list is reversed
        	// when the smallest kept size is not first. Example: driver order 1280x720, 640x480,
        	// 320x240 puts the smallest at index 2, so the result is 320x240, 640x480, 1280x720. A
        	// list already starting with its smallest entry is returned unchanged.
        	List<Resolution> resList = new ArrayList<Resolution> ();

        	List<Camera.Size> psList = camera.getParameters().getSupportedPreviewSizes();
        	Camera.Size prev = null;
        	int idx = 0;

        	for(Camera.Size s : psList)
        	{
        		if (s.width % 16 == 0 && s.height % ENCODING_HEIGHT_ALIGNMENT == 0 && s.width <= 1920 && s.height <= 1088) // Framebuffer Sanity_Test + watch HD_Limitation
        		{	
        			resList.add(new Resolution(s.width,s.height));        			

        			if(prev == null || prev.height > s.height || prev.width > s.width)
        			{
        				retval = idx;
        				prev = s;
        			}

        			idx++;
        		}
        	}

        	// Reverse lists that are not in ascending order
        	if(retval > 0) Collections.reverse(resList);
        	
        	return  (Resolution[])resList.toArray(new Resolution[resList.size()]);
        	
	}
	
	
	
	// Returns the supported resolutions of the given camera.
	public Resolution[] getSupportedResolutions(Camera cam)
	{

		// Same filter and ordering as the method above, applied to a given camera so the
		// constructor can probe cameras that are not the open one.
		int retval = 0;
		
	    // Resoultion Map
	    if (cam == null) return new Resolution[0];

        	List<Resolution> resList = new ArrayList<Resolution> ();

        	List<Camera.Size> psList = cam.getParameters().getSupportedPreviewSizes();
        	Camera.Size prev = null;
        	int idx = 0;

        	for(Camera.Size s : psList)
        	{
        		if (s.width % 16 == 0 && s.height % ENCODING_HEIGHT_ALIGNMENT == 0 && s.width <= 1920 && s.height <= 1088)// Framebuffer Sanity_Test + watch HD_Limitation
        		{	
        			resList.add(new Resolution(s.width,s.height));        			

        			if(prev == null || prev.height > s.height || prev.width > s.width)
        			{
        				retval = idx;
        				prev = s;
        			}

        			idx++;
        		}
        	}

        	// Reverse lists that are not in ascending order
        	if(retval > 0) Collections.reverse(resList);
        	
        	return  (Resolution[])resList.toArray(new Resolution[resList.size()]);
        	
	}
	
	
	/**
	 * Empty list while no camera is open; otherwise the driver's own list.
	 */
	@Override
	public List<Integer> getSupportedFramerates()
	{
		List<Integer> retval = new ArrayList<Integer>();
		if(camera != null)
		{
			retval = camera.getParameters().getSupportedPreviewFrameRates();
		}
		return retval;
	}

	//------------------------------------------------------------------------------------------------------

	@Override
	public boolean isZoomSupported() { return this.zoomSupported; }

	
	/**
	 * Reflects the zoom support found in the constructor or in the last setupCamera.
	 */
	public boolean hasZoom()   
	{
		if (ENABLE_ZOOM)
		{
			return zoomSupported;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Steps one zoom index up from the value the driver reports, stopping at maxZoom.
	 */
	public void zoomIn()
	{
		if (ENABLE_ZOOM)
		{
			if (camera != null && camera.getParameters().getZoom() < this.maxZoom)
			{
				int zoomRange = camera.getParameters().getZoom() + 1;
				applyZoom (zoomRange);
			}
		}
	}


	/**
	 * Steps one zoom index down, stopping at 0.
	 */
	public void zoomOut()
	{
		if (ENABLE_ZOOM)
		{
			if (camera != null && camera.getParameters().getZoom() > 0)
			{
				int zoomRange = camera.getParameters().getZoom() - 1;
				applyZoom (zoomRange);
			}
		}
	}


	/**
	 * Returns -1 for a negative index, -2 above maxZoom, and 0 when zoom is disabled or no camera
	 * is open. Otherwise it returns the index the driver reports after the attempt, which is still
	 * the old one if setParameters was rejected. Example: maxZoom 30, current 5, newZoom 6 sets
	 * and returns 6.
	 */
	private int applyZoom(int newZoom)
	{
		int retval = 0;

		if (ENABLE_ZOOM)
		{
			if (newZoom < 0) return -1;

			if (newZoom > this.maxZoom) return -2;

			if (camera != null)
			{
				Logging.log(Logging.LogLevel.INFO, sDEBUG_TAG, "newZoom: " + newZoom + " oldZoom: " + camera.getParameters().getZoom());

				if (newZoom != camera.getParameters().getZoom())
				{
					if (camera != null && this.zoomSupported)
					{
						Camera.Parameters params = camera.getParameters();

						params.setZoom(newZoom);

						try
						{
							camera.setParameters(params);
						}
						catch (RuntimeException e)
						{
							e.printStackTrace();
						}

						// Saved so that a restart of the camera keeps this zoom.
						this.currentZoom = camera.getParameters().getZoom();
					}
				}

				retval = camera.getParameters().getZoom();
			}
		}

		return retval;
	}


	@Override
	public int getMaxZoomFactor() { return this.maxZoom; }
	@Override
	public List<Integer> getZoomRatios() { return this.zoomRatios; }

	/**
	 * Reads the live value from the driver rather than the saved currentZoom.
	 */
	@Override
	public int getZoom()
	{
		int retval = 0;

		if (ENABLE_ZOOM)
		{
			if (camera != null && camera.getParameters().isZoomSupported())
			{
				retval = camera.getParameters().getZoom();	
			}
		}

		return retval;
	}



	/**
	 * Passes through applyZoom, including its -1 and -2 range codes.
	 */
	@Override
	public int setZoom(int zoomFactor) { return applyZoom (zoomFactor); }


	//------------------------------------------------------------------------------------------------------

	// Returns the maximum number of focus areas supported.
	public int getMaxNumFocusAreas() { return this.maxFocusAreas; }


   /**
    * Builds the mapping from driver focus coordinates to view pixels. Example: with no mirror, no
    * rotation and a 640x480 view, driver point (0,0) maps to the view center (320,240) and
    * (1000,1000) maps to (640,480).
    */
   public static void prepareMatrix(Matrix matrix, boolean mirror, int displayOrientation, int viewWidth, int viewHeight)
    {
        // Need mirror for front camera.
        matrix.setScale(mirror ? -1 : 1, 1);

        // This is the value for android Camera.setDisplayOrientation.
        matrix.postRotate(displayOrientation);

        // Camera driver coordinates range from (-1000, -1000) to (1000, 1000).
        // UI coordinates range from (0, 0) to (width, height).
        matrix.postScale(viewWidth / 2000f, viewHeight / 2000f);
        matrix.postTranslate(viewWidth / 2f, viewHeight / 2f);
    }

	/**
	 * The upper bound is tested first, so if max is below min, any x above max yields max.
	 */
	public static int clamp(int x, int min, int max)
	{
		if (x > max)
		{
			return max;
		}

		if (x < min)
		{
			return min;
		}

		return x;
	}

	
	/**
	 * Rounds each edge to the nearest integer.
	 */
	public static void rectFToRect(RectF rectF, Rect rect)
	{
		rect.left = Math.round(rectF.left);
		rect.top = Math.round(rectF.top);
		rect.right = Math.round(rectF.right);
		rect.bottom = Math.round(rectF.bottom);
	}
	
   /**
    * Centers a box of focusWidth*factor by focusHeight*factor on (x,y), keeps it inside the
    * preview, then maps it through the inverse of prepareMatrix into driver coordinates. The
    * matrix always uses 180 degrees and mirrors only for camera index 1. Example: a 640x480
    * preview, a 100x100 box and a tap at (10,10) clamp to view rect 0,0-100,100; the inverse
    * mapping gives about 687.5,583.3-1000,1000, which rounds to 688,583-1000,1000.
    */
   private void computeFocusRect (int focusWidth, int focusHeight, float focusAreaFactor, int x, int y, int previewWidth, int previewHeight, Rect rect)
    {
        if (focusMatrix != null)
        {
            Matrix matrix = new Matrix();
            prepareMatrix(matrix, cameraIndex == 1, 180, previewWidth, previewHeight);
            matrix.invert(focusMatrix);
        }

        // Compute the left and top of the focus region.
        final int focusAreaWidth = (int) (focusWidth * focusAreaFactor);
        final int focusAreaHeight = (int) (focusHeight * focusAreaFactor);
        // x and y represent the circle center.
        final int left = clamp(x - focusAreaWidth / 2, 0, previewWidth - focusAreaWidth);
        // clamp keeps the box from starting before the edge or running past the far edge of the
        // preview.
        final int top = clamp(y - focusAreaHeight / 2, 0, previewHeight - focusAreaHeight);

        // Compute the focus rect.
        RectF focusRect = new RectF(left, top, left + focusAreaWidth, top + focusAreaHeight);
        focusMatrix.mapRect(focusRect);
        rectFToRect(focusRect, rect);
    }

	//------------------------------------------------------------------------------------------------------

	// Returns true if the currently used Camera supports focusing.
@Override
	public boolean isFocusSupported()
	{
		// maxFocusAreas is known only after setupCamera, so this stays false before the camera has
		// been configured.
		if (ENABLE_FOCUS)
		{
			return (maxFocusAreas > 0);
		}

		return false;
	}


	/**
	 * Cancels any running focus pass and switches to auto focus with one focus area. Where
	 * supported it also sets one metering area 1.5 times larger around the same point, then starts
	 * autoFocus with this object as its callback.
	 */
	@Override
	public void setFocusArea (int requestedWidth, int requestedHeight, float focusAreaFactor, int x, int y, int previewWidth, int previewHeight, int weight)
	{
		if(camera != null && isFocusSupported())
		{
			camera.cancelAutoFocus();

			// Stores the unmapped tap rectangle for the focus callbacks; the local focusRect
			// declared next shadows this field and receives the driver-space rectangle.
			focusRect = new Rect(x-requestedWidth/2, y-requestedHeight/2, x+requestedWidth/2, y+requestedHeight/2);
			
	        Rect focusRect = new Rect();
	        Rect  meteringRect = new Rect();
            computeFocusRect (requestedWidth, requestedHeight, focusAreaFactor, x, y, previewWidth, previewHeight, focusRect);
	      
            computeFocusRect (requestedWidth, requestedHeight, focusAreaFactor * 1.5f, x, y, previewWidth, previewHeight, meteringRect);

			Camera.Parameters params = null;
			try { params = camera.getParameters(); }
			catch(Exception e) { Logging.log(Logging.LogLevel.ERROR, sDEBUG_TAG, e.getMessage());	}

			if(params != null)
			{
				params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);

				if(params.getFocusMode().equals(Camera.Parameters.FOCUS_MODE_AUTO) ||
                   params.getFocusMode().equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE) ||
                   params.getFocusMode().equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO))
				{
					// Face detection is stopped only when the driver reports zero detectable
					// faces; failures are logged at debug level.
					if((params.getMaxNumDetectedFaces() > 0) == false)
					{
						try{
							camera.stopFaceDetection();
						}catch(Exception e){ Logging.log(Logging.LogLevel.DEBUG, sDEBUG_TAG,e.getMessage(), e);	}
					}

					List<Camera.Area> focusAreas = new ArrayList<Camera.Area>();

					Camera.Area focusArea = new Camera.Area (focusRect, weight);
					focusAreas.add (focusArea);

					// Set Focus Areas
					params.setFocusAreas(focusAreas);

					// Set Metering Area
					if(params.getMaxNumMeteringAreas() > 0)
					{
						// The metering area uses the same weight as the focus area.
						List<Camera.Area> meteringAreas = new ArrayList<Camera.Area>();
						Camera.Area meteringArea = new Camera.Area (meteringRect, weight);
						meteringAreas.add (meteringArea);
						params.setMeteringAreas(meteringAreas);
					}

					try
					{
						camera.setParameters(params);
						// The result arrives in onAutoFocus.
						camera.autoFocus(this);
					}catch(Exception e){ Logging.log(Logging.LogLevel.ERROR, sDEBUG_TAG, e.getMessage());	}
				}
			}
		}
	}
	
    /*
     * Focuses on the given area and keeps the focus mode after success.
     */
	@Override
	public void setFocusLockArea(int requesteredWidth, int requesteredHeight, float focusAreaFactor, int x, int y, int previewWidth, int previewHeight, int weight)
	{
		// Enable the lock mechanism.
		focusLocked = true;			

		// Setting focusLocked before the call makes onAutoFocus skip its reset of areas and focus
		// mode for this one focus pass.
		setFocusArea (requesteredWidth, requesteredHeight, focusAreaFactor, x, y, previewWidth, previewHeight, weight);

	}

	// Resumes autofocus after a touch interaction.
	public void resumeContinuousAutofocus()
	{
		// Prefers continuous video over continuous picture. The cleared focus areas reach the
		// driver only when one of the two modes exists, because setParameters runs only then.
		if(camera != null && isFocusSupported())
		{
			camera.cancelAutoFocus();
	                        
            Camera.Parameters parms = camera.getParameters();

            // Reset all areas.
            parms.setFocusAreas(null); // equivalent to reset focusAreas to the whole view

            List<String> focusModes = parms.getSupportedFocusModes();

            String fmode = null;

            // Resume continuous focus.
            if(focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO))
               fmode =  Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO;
            else if(focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE))
               fmode =  Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE;

            if(fmode != null)
            {
               parms.setFocusMode(fmode);
               camera.setParameters(parms);
            }
		}
	}

	// Resets the focus areas so the driver can select them.
	public void setDriverIsFreeToSelectFocusTagets()
	{
		// Clears only the focus areas and leaves the focus mode as it is.
		if (ENABLE_FOCUS)
		{
			if (maxFocusAreas > 0)
			{
				if (camera != null)
				{
					Camera.Parameters params = camera.getParameters();
					params.setFocusAreas (null);
					try
					{
						camera.setParameters (params);
					}
					catch (RuntimeException e)
					{
						e.printStackTrace();
					}
				}
			}
		}
	}


	/**
	 * Closes any open camera, opens the one at the static index and attaches the stored preview
	 * holder. If opening fails, camera stays null; attaching the holder then throws, and the
	 * catch-all below prints it.
	 */
	private void openCamera()
	{
	    if (camera != null)
	    {
	        // closeCamera also saves the zoom and unregisters the surface callback.
	        closeCamera();
	    }

        Logging.log(Logging.LogLevel.INFO, sDEBUG_TAG, "createCamera");

        try
        {
            if (camera == null) {
                camera = Camera.open (cameraIndex);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        // Read even when opening failed, so getCameraMountOrientation reports the selected
        // camera's mount angle.
        cameraInfo = new Camera.CameraInfo();
		Camera.getCameraInfo(cameraIndex, cameraInfo);


        try
        {
            camera.setPreviewDisplay (previewHolder);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

	}


	/**
	 * Builds one Parameters object with NV21 format, the nearest supported preview size, the
	 * closest fps range, the recording hint, a focus mode chosen from useAutofocus, a matching
	 * video size and the saved zoom. These are applied in one setParameters call. Zoom and focus
	 * capabilities are then read back, and torch and orientation are applied again. Runs between
	 * openCamera and startCamera.
	 */
	private void setupCamera()
	{
		if (camera == null)
		{
			Logging.log (Logging.LogLevel.INFO, sDEBUG_TAG, "setupCamera failed!");
			return;
		}

		Logging.log(Logging.LogLevel.INFO, sDEBUG_TAG, "setupCamera");

		previewFormat = 0;

		Camera.Parameters params = camera.getParameters();

		setColorFormat (params);

		int sizes[] = checkPreviewSize (params, requestedWidth, requestedHeight);

		// checkPreviewSize returns the request itself when it finds nothing closer, so this else
		// branch sets the same size it was given.
		if ((sizes[0] > 0) && (sizes[1] > 0))
		{
			previewWidth = sizes[0];
			previewHeight = sizes[1];
		}
		else
            {
		   previewWidth = requestedWidth;
		   previewHeight = requestedHeight;
		}
	    params.setPreviewSize(previewWidth, previewHeight);


		// Previous video size, restored if the new parameters are rejected.
		String old_hwaccel = params.get("video-size");

		if (FRAMERATE_OPTIMIZATION)
		{
			setClosestFramerate (params, framerate);
		}

		// Tells the driver the preview feeds video recording.
		params.setRecordingHint (true);

		List<String> supportedParamsList;
        supportedParamsList = params.getSupportedFocusModes();
        // Without autofocus the order is fixed, then infinity, and only then auto; if none is
        // offered, the driver's current mode stays.
        if (!useAutofocus)
        {

            if (supportedParamsList.contains(Camera.Parameters.FOCUS_MODE_FIXED))
            {
                Logging.log(Logging.LogLevel.DEBUG, sDEBUG_TAG, "set Focus Mode to FOCUS_MODE_FIXED");
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_FIXED);
            }
            else if (supportedParamsList.contains(Camera.Parameters.FOCUS_MODE_INFINITY))
            {
                Logging.log(Logging.LogLevel.DEBUG, sDEBUG_TAG, "set Focus Mode to FOCUS_MODE_INFINITY");
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_INFINITY);
            }
            else if (supportedParamsList.contains(Camera.Parameters.FOCUS_MODE_AUTO))
            {
                Logging.log(Logging.LogLevel.DEBUG, sDEBUG_TAG, "Failed to disable autofocus set FocusMode to FOCUS_MODE_AUTO");
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
        }
        else
        {
            // With autofocus, continuous video is preferred over one-shot auto; a device offering
            // neither keeps its current mode.
            if (supportedParamsList.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO))
            {
                Logging.log(Logging.LogLevel.DEBUG, sDEBUG_TAG, "set Focus Mode to FOCUS_MODE_CONTINUOS_VIDEO");
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }
            else if (supportedParamsList.contains(Camera.Parameters.FOCUS_MODE_AUTO))
            {
                Logging.log(Logging.LogLevel.DEBUG, sDEBUG_TAG, "set Focus Mode to FOCUS_MODE_AUTO");
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
        }

		// Returns 0,0 when no suitable video size exists, and the key is then left unchanged.
		int reso2[] = checkVideoSize (params, previewWidth, previewHeight);
		
		if ((reso2[0] > 0) && (reso2[1] > 0))
		{
			// Written as WIDTHxHEIGHT, for example 1280x720.
			params.set ("video-size", Integer.toString(reso2[0]) + "x" + Integer.toString(reso2[1]));
		}

		params.setZoom(currentZoom);

		boolean success = false;

		try
		{
			// Try once with the matched video size.
			camera.setParameters (params);
			success = true;
		}
		catch (Exception e)
		{
			Logging.log (Logging.LogLevel.ERROR, sDEBUG_TAG, "Setting camera parameters failed", e);
		}

		// If the first attempt fails and the driver had a video-size value, that value is restored
		// and the parameters are tried once more. A second failure is only logged.
		if (!success && (old_hwaccel != null))
		{
			// Try again with the previous video size.
			params.set ("video-size", old_hwaccel);

			try
			{
				camera.setParameters (params);
			}
			catch (Exception e)
			{
				Logging.log (Logging.LogLevel.ERROR, sDEBUG_TAG, "Setting camera parameters failed", e); 
			}
		}

        if (ENABLE_ZOOM)
		{
		   // Capabilities are read from the local params object, not queried back from the driver.
		   zoomSupported = params.isZoomSupported();

		   if (zoomSupported)
		   {
				maxZoom = params.getMaxZoom();
				
				try
				{
         		// A NumberFormatException here, or a null ratio list below, marks zoom as
         		// unsupported.
         		zoomRatios = params.getZoomRatios(); 
				}
				catch (NumberFormatException e)
				{
					e.printStackTrace();
					zoomSupported = false;
				}
				
				if(zoomRatios == null)
					{
					zoomSupported = false;
					}
		   }
		}

		if (ENABLE_FOCUS)
		{

            // Zero here turns off setFocusArea and the other focus helpers.
            maxFocusAreas = params.getMaxNumFocusAreas();

		}
		else
		{
			maxFocusAreas = 0;
		}
		

		// A newly opened camera needs the torch set again.
		if (torchEnabled) enableTorch (true);

		// Applies the last orientation to the newly opened camera.
		setCameraOrientation (cameraOrientation);

	}


	/**
	 * Installs the buffered frame callback only while running is true, then starts the preview and
	 * updates videoFormat with the size and encoding the camera accepted. A failure to read the
	 * parameters is rethrown as CameraAlreadyInUseException.
	 */
	private void startCamera(PreviewFrameHandler previewCallback, ErrorCallbackHandler errorCallback)
	throws
	    CameraAlreadyInUseException
	{
		if (camera == null)
		{
			Logging.log (Logging.LogLevel.INFO, sDEBUG_TAG, "startCamera failed!");
			return;
		}

		Logging.log(Logging.LogLevel.INFO, sDEBUG_TAG, "startCamera");

		Camera.Parameters params;

		try
		{
		    params = camera.getParameters();
		    params.setZoom(currentZoom);
		    
		}
		catch (RuntimeException e)
		{
		    throw (new CameraAlreadyInUseException(e));
		}

		try
		{
		   if (BUFFER_OPTIMIZATION)
		   {
			   // Detaches any earlier callback before buffers are queued again, so no frame
			   // arrives while the buffer set is replaced.
			   camera.setPreviewCallbackWithBuffer (null);
			   
			   camera.setErrorCallback (null);
		   }
		}
		catch (Throwable e) 
		{
			Logging.log (Logging.LogLevel.ERROR, sDEBUG_TAG, "Setting camera parameters failed", e);
		}

		if(running)
		{
			int bufferFormat = previewFormat;
            int bufferX = params.getPreviewSize().width;
            int bufferY = params.getPreviewSize().height;

            // Only recreate the buffers if we really changed something
			if (BUFFER_OPTIMIZATION)
		    {
                // Pads the size to multiples of 16 and 8 before sizing buffers. Example: a width
                // of 1000 becomes 1008 and a height of 250 becomes 256; 1920x1080 stays as it is.
                if (bufferX % 16 != 0)
                {
                    bufferX = (bufferX / 16 + 1) * 16;
                }

                if (bufferY % 8 != 0)
                {
                    bufferY = (bufferY / 8 + 1) * 8;
                }

				// NV21 uses 12 bits per pixel
				final int bufferSize = bufferX * bufferY * 3 / 2;
				
				Logging.log(Logging.LogLevel.ERROR, sDEBUG_TAG, "Calculated Buffer Size: " + String.valueOf(bufferSize));

				// Buffers are reused across restarts unless the size changed. Example: 640x480
				// needs 640*480*3/2 = 460800 bytes each, so 15 buffers take 6912000 bytes.
				if (callbackBuffers == null || callbackBuffers.length == 0 || bufferSize != this.bufferSize)
				{
					allocateBuffers (15, bufferSize);
				}

				// The camera writes frames only into buffers queued here, and PreviewFrameHandler
				// and the dispatch thread queue them again after use.
				for (byte[] buffer : callbackBuffers)
				{
					camera.addCallbackBuffer(buffer);
				}

				camera.setPreviewCallbackWithBuffer(previewCallback);
			}
	        else
	        {
	            camera.setPreviewCallbackWithBuffer(null);
	        }
		}
		else
		{
			camera.setPreviewCallbackWithBuffer(null);
		}

		// The error callback is set on both paths; it ignores all errors.
		camera.setErrorCallback(errorCallback);

	    camera.startPreview();

		Camera.Size previewSize = params.getPreviewSize();

		// Width and height follow the size the camera accepted, not the request.
		if (previewSize.width > 0 && previewSize.height > 0)
		{
			// Update preview size
			previewWidth  = previewSize.width;
			previewHeight = previewSize.height;
		}
		videoFormat.setWidth(previewWidth);
		videoFormat.setHeight(previewHeight);

		// A preview format other than NV21 or YV12 leaves the encoding as it was; setColorFormat
		// always requests NV21.
		if(ImageFormat.NV21 == previewFormat)
		{
			videoFormat.setEncoding(NanostreamVideoSource.VideoEncoding.VIDEO_ENCODING_RAW_NV21);
		}
		else if(ImageFormat.YV12 == previewFormat)
		{
			videoFormat.setEncoding(NanostreamVideoSource.VideoEncoding.VIDEO_ENCODING_RAW_YV12);
		}

        Logging.log (Logging.LogLevel.INFO, sDEBUG_TAG, "Camera.Parameters: " + params.flatten());

	}



    /**
     * On OutOfMemoryError the count is halved, rounding half up, and the allocation retried.
     * Example: 15 fails and becomes 8, 8 fails and becomes 4, and a failure at 4 is rethrown
     * because 4 is below 5. The counts tried are therefore 15, 8 and 4.
     */
    private void allocateBuffers(int bufferCount, int bufferSize)
    {
        while (true)
        {
            try
            {
                this.callbackBuffers = new byte[bufferCount][bufferSize];

                if (this.callbackBuffers != null)
                {
                    this.bufferSize = bufferSize;
                }

                return;
            }
            catch (OutOfMemoryError e)
            {
                if (bufferCount < 5)
                {
                    throw (e);
                }

                Logging.log(Logging.LogLevel.INFO, sDEBUG_TAG, "Out of memory at " + bufferCount + " with " + bufferSize + " byte.", e);

                bufferCount = (int)Math.round(bufferCount / 2.0);
            }
        }
    }

	/**
	 * Unregisters the surface callback, saves the zoom index, stops the preview, detaches the
	 * callbacks and the display, then releases the camera for other apps. With no camera open it
	 * only removes the surface callback.
	 */
	private void closeCamera()
	{
	    Logging.log(Logging.LogLevel.INFO, sDEBUG_TAG, "closeCamera");

		// Without a surface callback, later surface events no longer reopen the camera until
		// startPreview registers a new one.
		if (previewHolder != null && surfaceCallback != null)
		{
            previewHolder.removeCallback(surfaceCallback);

			surfaceCallback = null;
		}

        if(camera != null)
    		{

            try
            {
                // Save current zoom value
                currentZoom = camera.getParameters().getZoom();
            }
            catch (RuntimeException e)
            {
                e.printStackTrace();
                // If the zoom can't be read, the next setup starts unzoomed.
                currentZoom = 0;
            }

		    camera.stopPreview();

		    camera.setPreviewCallbackWithBuffer(null);
		    camera.setErrorCallback(null);

            try
            {
                camera.setPreviewDisplay(null);
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }

			Logging.log(Logging.LogLevel.ERROR, sDEBUG_TAG, "RELEASING CAMERA");

			// Release Camera for other applications
			camera.release();
			camera = null;			
		}
	}



	/**
	 * Checks for supported camera framerate.
	 *
	 * @param framerate Desired framerate.
	 *
	 *@return True if framerate set.
	 */
	public boolean setClosestFramerate (Camera.Parameters params, int framerate)
	{
		// Among ranges that contain the target it keeps the narrowest. If none contains it, the
		// range with the nearest bound wins, the first one on ties. Example: target 15000 with
		// ranges [7000,30000], [15000,15000] and [30000,30000]: both of the first two contain it,
		// with widths 23000 and 0, so [15000,15000] is chosen.
		boolean retval = false;

		try
		{
			// The driver's fps ranges are in thousandths, so 15 fps becomes 15000; only the local
			// copy is scaled.
			framerate *= 1000;
			int closedValue = 0;
			int rangeLow = 0;
			int rangeHigh = 0;
			int bestRangeLow = 0;
			int bestRangeHigh = 0;
			// Narrowest range that contains the framerate.
			int rangeDifference = Integer.MAX_VALUE;
			// Distance of the closest range; 0 once a containing range was found.
			int fpsDifference = Integer.MAX_VALUE;
			int currentDifference = 0;

			// Get max framerate.
			for (int[] fpsRange : params.getSupportedPreviewFpsRange())
			{
				rangeLow = fpsRange[Camera.Parameters.PREVIEW_FPS_MIN_INDEX];
				rangeHigh = fpsRange[Camera.Parameters.PREVIEW_FPS_MAX_INDEX];

				// Once a containing range has set fpsDifference to 0, no non-containing range can
				// replace it, because its distance is always positive.
				if ((framerate >= rangeLow) && (framerate <= rangeHigh))
				{
					closedValue = Math.abs(rangeHigh - rangeLow);

					if (rangeDifference > closedValue)
					{
						rangeDifference = closedValue;
						fpsDifference = 0;
						bestRangeLow = rangeLow;
						bestRangeHigh = rangeHigh;
					}

					continue;
				}

				if (framerate > rangeHigh)
				{
					currentDifference = framerate - rangeHigh;
				}
				else if (framerate < rangeLow)
				{
					currentDifference = rangeLow - framerate;
				}

				if (fpsDifference > currentDifference)
				{
					bestRangeLow = rangeLow;
					bestRangeHigh = rangeHigh;
					fpsDifference = currentDifference;
				}
			}

			// Stays false for an empty list; otherwise the chosen range is written into params,
			// and the caller applies it.
			if (bestRangeLow >= 0 && bestRangeHigh > 0)
			{
				params.setPreviewFpsRange(bestRangeLow, bestRangeHigh);

				retval = true;
			}
		}

		catch (Exception e)
		{
			Logging.log (Logging.LogLevel.ERROR, sDEBUG_TAG, "Get supported framerates threw exception", e);
		}

		return retval;
	}


	/**
	 * Sets the colorformat for the preview frames.
	 */
	public boolean setColorFormat (Camera.Parameters params)
	{
		boolean success = false;

		try
		{
			// Always requests NV21 and records it in previewFormat, which startCamera maps to the
			// encoding in videoFormat.
			params.setPreviewFormat(ImageFormat.NV21);
			previewFormat = ImageFormat.NV21;
			success = true;
		}

		catch (Exception e)
		{
			Logging.log (Logging.LogLevel.ERROR, sDEBUG_TAG, "Camera.Parameters.setPreviewFormat threw exception", e);
		}

		return success;
	}


	/**
	 * Checks for supported preview resolution.
	 */
	public int[] checkPreviewSize (int width, int height)
	{
		// Empty array while no camera is open; otherwise the two-element result of the Parameters
		// overload.
		if (camera == null) { return new int[0]; }

		Logging.log(Logging.LogLevel.INFO, sDEBUG_TAG, "Looking for suitable preview size");

		return checkPreviewSize (camera.getParameters(), width, height);
	}


	/**
	 * Returns the request unchanged when the driver offers it exactly or lists no sizes. Otherwise
	 * it returns the supported size with the smallest squared distance in width and height, the
	 * first one winning ties. Example: a request of 330x250 against 320x240 and 640x480 gives
	 * distances 200 and 149000, so 320x240 is returned.
	 */
	public int[] checkPreviewSize (Camera.Parameters params, int width, int height)
	{
		Logging.log(Logging.LogLevel.INFO, sDEBUG_TAG, "Looking for suitable preview size");

		int[] retValues = new int[] { width, height };

		List<Camera.Size> previewSizes = params.getSupportedPreviewSizes();

		if (previewSizes != null)
		{
			boolean found = false;

			// Check for exact value.
			for (int i = 0; i < previewSizes.size(); i++)
			{
				Camera.Size size = previewSizes.get(i);

				if ((size != null) && (size.width > 0) && (size.height > 0))
				{
					if ((size.width == width) && (size.height == height))
					{
						found = true;

						break;
					}
				}
			}

			if (!found)
			{
				// Check for best value.
				long bestChoice = -1;

				for (int i = 0; i < previewSizes.size(); i++)
				{
					Camera.Size size = previewSizes.get(i);

					if ((size != null) && (size.width > 0) && (size.height > 0))
					{
						// Computed in long so that large differences can't overflow int.
						long curValue = (long)(size.width - width) * (size.width - width) + (long)(size.height - height) * (size.height - height);

						if ((bestChoice < 0) || (curValue < bestChoice))
						{
							bestChoice = curValue;

							retValues[0] = size.width;
							retValues[1] = size.height;
						}
					}
				}
			}
		}

		return retValues;
	}


	/**
	 * Checks for supported video resolution.
	 */
	public int[] checkVideoSize(Camera.Parameters params, int width, int height)
	{
		// Returns 0,0 unless a size matches. An exact size wins; otherwise, among sizes at least
		// as wide as the request, the one with the closest aspect ratio within 0.2 of the
		// requested ratio wins.
		Logging.log(Logging.LogLevel.INFO, sDEBUG_TAG, "Looking for suitable video size");

		int[] retValues = new int[] { 0, 0 };

		// The platform returns null when video and preview sizes aren't separate, which yields
		// 0,0.
		List<Camera.Size> videoSizes = params.getSupportedVideoSizes();

		if ((videoSizes != null) && (width > 0) && (height > 0))
		{
			boolean found = false;

			// Check for exact value.
			for (int i = 0; i < videoSizes.size(); i++)
			{
				Camera.Size size = videoSizes.get(i);

				if ((size != null) && (size.width > 0) && (size.height > 0))
				{
					if ((size.height == height) && (size.width == width))
					{
						found = true;

						retValues[0] = width;
						retValues[1] = height;

						break;
					}
				}
			}

			// Example: a request of 1000x560 has a ratio of about 1.786; 1280x720 (1.778, a
			// difference of 0.008) qualifies, while 1280x960 (1.333, a difference of 0.452) is
			// outside the limit.
			if (!found)
			{
				// Check for best value.
				double maxDiff = 0.2;
				double ratio = (double)width / (double)height;

				for (int i = 0; i < videoSizes.size(); i++)
				{
					Camera.Size size = videoSizes.get(i);

					if ((size != null) && (size.width > 0) && (size.height > 0) && (size.width >= width))
					{
						double curRatio = (double)size.width / (double)size.height;
						double diff = Math.abs(ratio - curRatio);

						if (diff < maxDiff)
						{
							maxDiff = diff;

							retValues[0] = size.width;
							retValues[1] = size.height;
						}
					}
				}
			}
		}

		return retValues;
	}


	/**
	 * Reports the last state accepted by the driver, or the constructor's flag if no camera has
	 * accepted one yet.
	 */
	@Override
	public boolean isTorchEnabled()
	{
		return this.torchEnabled;
	}


	/**
	 * Changes state only when a camera is open and the driver accepts the flash mode; otherwise
	 * torchEnabled keeps its old value.
	 */
	@Override
	public void enableTorch(boolean isEnabled)
	{
		if (camera != null)
		{
			Camera.Parameters params = camera.getParameters();

			if(isEnabled)
				params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
			else
				params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);

			try
			{
				camera.setParameters (params);
				this.torchEnabled = isEnabled;
			}
			catch (Exception e)
			{
	   	        Logging.log(Logging.LogLevel.DEBUG, sDEBUG_TAG, "Not able to enable torch", e);
			}
		}
	}


	/**
	 * Stores, for each camera index i, its preview sizes up to 1920x1088 as WIDTHxHEIGHT strings
	 * under supportedResolutionsKey+i and its preview frame rates under fpsKey+i. A camera is
	 * opened only when neither key exists for it. Any runtime failure, such as a camera held by
	 * another app, is rethrown as CameraAlreadyInUseException, and the finally block releases a
	 * camera left open.
	 */
	public static void loadCameraCapabilities(SharedPreferences preferences, String fpsKey, String supportedResolutionsKey) throws CameraAlreadyInUseException
	{
		Camera tempCam = null;
		try
		{
			List<Camera.Size> previewSizes;
			SortedSet<String> sizes;
			SharedPreferences.Editor edit = preferences.edit();

			for (int i = 0; i < Camera.getNumberOfCameras(); i++)
			{
                // If either key already exists for this index, the camera is skipped and nothing
                // is written for it.
                if(!preferences.contains(supportedResolutionsKey+i) && !preferences.contains(fpsKey+i))
				{
                    tempCam = Camera.open(i);

                    // Supported resolutions
                    if(!preferences.contains(supportedResolutionsKey+i))
                    {
                        previewSizes = tempCam.getParameters().getSupportedPreviewSizes();
                        // TreeSet sorts the strings by character, so 1280x720 comes before
                        // 320x240.
                        sizes = new TreeSet<String>();
                        for (Camera.Size resolution : previewSizes)
                        {
                            if (resolution.width <= 1920 && resolution.height <= 1088) sizes.add(resolution.width+"x"+resolution.height);
                        }
                        edit.putStringSet(supportedResolutionsKey+i, sizes);
                        edit.commit();
                    }

                    // Supported fps
                    if(!preferences.contains(fpsKey+i))
                    {
                        sizes = new TreeSet<String>();
                        List<Integer> fps = tempCam.getParameters().getSupportedPreviewFrameRates();

                        for (Integer fpsi : fps)
                        {
                            sizes.add(fpsi.toString());
                        }
                        edit.putStringSet(fpsKey+i, sizes);
                        edit.commit();
                    }

					tempCam.release();
					tempCam = null;
				}
			}

			return;
        }
        catch (IllegalStateException e)
		{
			throw(new CameraAlreadyInUseException(e));
		}
        catch (RuntimeException e)
        {
            throw(new CameraAlreadyInUseException(e));
        }
        finally
        {
            if (tempCam != null) tempCam.release();
        }
    }



	/**
	 * Sets the display orientation of the camera preview.
	 *
	 * @param degrees Amount of degrees to rotate the preview of this camera.
	 */
	@Override
	public void setCameraOrientation(int degrees)
	{
		// The value is stored even with no camera open, and setupCamera applies it after each
		// open.
		Logging.log(Logging.LogLevel.INFO, sDEBUG_TAG, "degrees = "+degrees);

		this.cameraOrientation = degrees;

		if(camera != null)
		{
			// With the ROTATION90 switch on, 90 degrees is used whatever the argument.
			if (ENABLE_ROTATION90) camera.setDisplayOrientation (90);
			else camera.setDisplayOrientation (degrees);
		}
	}


	/**
	 * True only when the current preview size appears in both cached lists, so a switch keeps the
	 * frame size. Example: a 640x480 preview with both lists holding 640x480 gives true; a front
	 * list holding only the 0x0 placeholder gives false, and so do null lists after a failed
	 * probe.
	 */
	public boolean isOnTheFlyCameraSwitchingAllowed()
    {
        boolean cameraSwitchingEnabled = false;
        if ((backResolutions != null) && (frontResolutions != null))
        {
            boolean allowBackCamera = false;
            boolean allowFrontCamera = false;

            for (int i = 0; i < backResolutions.size(); i++)
            {
                if (backResolutions.get(i).h == previewHeight && backResolutions.get(i).w == previewWidth)
                {
                    allowBackCamera = true;

                    break;
                }
            }

            for (int j = 0; j < frontResolutions.size(); j++)
            {
                if (frontResolutions.get(j).h == previewHeight && frontResolutions.get(j).w == previewWidth)
                {
                    allowFrontCamera = true;

                    break;
                }
            }


            cameraSwitchingEnabled = (allowBackCamera && allowFrontCamera);
        }

        return cameraSwitchingEnabled;
    }


    /**
     * Empty list while no camera is open; otherwise the driver's list.
     */
    public List<String> getSupportedColorEffects()
    {
        List<String> supportedEffects = new ArrayList<String>();

        if (camera != null)
        {
            supportedEffects = camera.getParameters().getSupportedColorEffects();
        }

        return supportedEffects;
    }


    /**
     * Null while no camera is open.
     */
    public String getColorEffect()
    {
        String colorEffect = null;

        if (camera != null)
        {
            colorEffect = camera.getParameters().getColorEffect();
        }

        return colorEffect;
    }


    /**
     * A rejected effect is printed and the camera keeps its setting.
     */
    public void setColorEffect(String colorEffect)
    {
        if (camera != null)
        {
            Camera.Parameters parms = camera.getParameters();

            parms.setColorEffect(colorEffect);

            try
            {
                camera.setParameters(parms);
            }
            catch (RuntimeException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the same object on every call; startCamera updates its size and encoding in place.
     */
    @Override
	public NanostreamVideoSource.VideoFormat getVideoFormat()
	{
		return videoFormat;
	}


	//frameCallbacks
	@Override
	public void addVideoFrameCallback (NanostreamVideoSource.VideoFrameCallback videoFrameCallback)
	{
		Logging.log(Logging.LogLevel.DEBUG, sDEBUG_TAG, "add VideoFrameCallback to List");		

		try
		{
			// Duplicates are allowed, so a callback added twice is called twice per frame, and
			// each remove drops one entry.
			frameCallbacks.add(videoFrameCallback);
		}
        catch (IllegalArgumentException e)
		{
			Logging.log (Logging.LogLevel.ERROR, sDEBUG_TAG, "Failed to add VideoFrameCallback to List", e);
		}
	}

	@Override
	public void removeVideoFrameCallback (NanostreamVideoSource.VideoFrameCallback videoFrameCallback)
	{
		if (frameCallbacks.remove(videoFrameCallback))
		{
			Logging.log(Logging.LogLevel.DEBUG, sDEBUG_TAG, "remove VideoFrameCallback from List");
		}
	}

	
	/**
	 * Shows the preview with running false, so startCamera installs no frame callback and nothing
	 * is delivered.
	 */
	public void prepareVideoSource()
	{
		running = false;
		startPreview();
	}
	
	
	/**
	 * Restarts the dispatch thread if it is already running, sets running, and then startPreview
	 * installs the buffered frame callback.
	 */
	@Override
	public void startVideoSource()
	{
		if(frameThread != null)
			{
			if(frameThread.isRunning())
				{
				frameThread.stopThread();
			}
			frameThread.startThread();
		}

		running = true;
		startPreview();
	}

	
	/**
	 * Registers a new SurfaceCallback in place of any earlier one, then opens and configures the
	 * camera if none is open and starts it. Later surface events repeat this through
	 * SurfaceCallback; surfaceCreated reopens the camera.
	 */
	private void startPreview()
	{
		
		if (previewHolder != null)
		{
			if (surfaceCallback != null)
			{
				previewHolder.removeCallback(surfaceCallback);
				
                surfaceCallback = null;
			}

			surfaceCallback = new SurfaceCallback();
			previewHolder.addCallback (surfaceCallback);
			previewHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS); // android 2.X
		}
		
		
        Logging.log(Logging.LogLevel.INFO, sDEBUG_TAG, "starting");

		if(camera == null)
		{
			try
	    		{
	    		openCamera();
	    		setupCamera();
	    		}
	    	catch (Exception e){
	    		Logging.log(Logging.LogLevel.ERROR, sDEBUG_TAG, "start: Failed to get camera device", e);
	    	}
		}

		if(camera != null)
		{
			startCamera(previewCallback, errorCallback);
		}
                
		Logging.log(Logging.LogLevel.INFO, sDEBUG_TAG, "started");

	}

    /**
     * Stops frame delivery but leaves the camera open and previewing. Frames that arrive before
     * the callback is detached are recycled by PreviewFrameHandler, because the thread is no
     * longer running.
     */
    @Override
	public void stopVideoSource()
	{
        Logging.log(Logging.LogLevel.INFO, sDEBUG_TAG, "Stopping");
                
		running = false;
		if(frameThread != null)
		{
			frameThread.stopThread();
		}

		if(camera != null)
		{
			camera.setPreviewCallbackWithBuffer (null);
			camera.setErrorCallback(null);

		}

        Logging.log(Logging.LogLevel.INFO, sDEBUG_TAG, "Stopped");
	}


	/**
	 * On success, unless focusLocked is set, clears the focus and metering areas and returns to
	 * continuous video or auto focus, then calls both onSuccess forms on every focus callback. On
	 * failure each callback gets onFailure. focusLocked is cleared on both paths, so a lock lasts
	 * one focus pass.
	 */
	@Override
	public void onAutoFocus(boolean success, Camera camera)
	{
		if (success && (this.camera != null))
		{


			Logging.log(Logging.LogLevel.INFO, sDEBUG_TAG, "Focus: success!");

			if(focusLocked == false)
			{
				Camera.Parameters parms= this.camera.getParameters();

				// Regardless the reason for focusing, once the focus is complete,
				// the foucsing areas will no longer be take into account.
				parms.setFocusAreas(null);

				// Reset metering area.
				parms.setMeteringAreas(null);

				List<String> focusModes = parms.getSupportedFocusModes();

				if(focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO))
				{
					Logging.log(Logging.LogLevel.DEBUG, sDEBUG_TAG, "set Focus Mode to FOCUS_MODE_CONTINUOS_VIDEO");
					parms.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
				}
				else if(focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO))
				{
					Logging.log(Logging.LogLevel.DEBUG, sDEBUG_TAG, "set Focus Mode to FOCUS_MODE_AUTO");
					parms.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
				}
				try
				{
					this.camera.setParameters(parms);
				}
				catch (RuntimeException e)
				{
					Logging.log(Logging.LogLevel.DEBUG, sDEBUG_TAG, "Failed to set Camera Parameters onAutoFocus callback",e);
				}
			}
			
			if (focusCallbacks != null)
			{
	            for (FocusCallback focusCallback : focusCallbacks)
	              {
						focusCallback.onSuccess();
						focusCallback.onSuccess(focusRect, focusLocked);
	              }
				// Cleared after delivery, so each tap rectangle is reported at most once.
				focusRect = null;
				focusLocked = false;
	         }
		}
		else
		{

			Logging.log(Logging.LogLevel.INFO, sDEBUG_TAG, "Focus: failed!");

	        for (FocusCallback focusCallback : focusCallbacks)
	          { focusCallback.onFailure(); }
		}
		
		focusLocked = false;

	}

	//	-------------------------------------------------------------------------------------------


	public void addFocusCallback(FocusCallback callback)
	{
		// Duplicates are allowed; remove drops one entry.
		if(focusCallbacks != null)
		{  
			focusCallbacks.add(callback);
		}
	}

	public void removeFocusCallback(FocusCallback callback)
	{
			if(focusCallbacks != null) {  
				focusCallbacks.remove(callback); }
	}


	/**
	 * Reports the mount angle of the camera selected at the last openCamera.
	 */
	@Override
	public int getCameraMountOrientation()
	{
		return cameraInfo.orientation;
	}
	
}
