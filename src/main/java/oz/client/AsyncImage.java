package oz.client;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import collections.OZ;
import oz.client.repository.RepositoryAgent;

/**
 * An image that is either supplied in memory or loaded through a
 * RepositoryAgent, directly or in a background thread.
 */
public class AsyncImage {
  private int loadState = LOAD_STATE_NOT_READY;
  private BufferedImage image;
  private boolean async;
  private int resolution;
  private String source;
  private int timeout;
  private RepositoryAgent loader;
  private boolean forceReload;
  private CompletionCallback listener = null;

  /**
   * LOAD STATES 
   */
  private static final int LOAD_STATE_ERROR = -1;
  private static final int LOAD_STATE_NOT_READY = 0;
  private static final int LOAD_STATE_READY = 1;



  /**
   * Create an AsyncImage that is already loaded.
   */
  public AsyncImage(BufferedImage image, int defaultResolution) {
    this.resolution = defaultResolution;
    this.image = image;
    // The state is already ready, so getImageAsync returns this image at once and never uses the
    // null loader or source.
    loadState = LOAD_STATE_READY;
  }
  
  
  /**
   * If the image is already loaded, it is returned. 
   */
  public BufferedImage getCurrentImage() {
    return (loadState == LOAD_STATE_READY)?image:null;
  }

  /**
   * The source has to be set with setSource() before loading.
   * @param loader - the loader to use
   * @param timeout - the timeout
   * @param async - true if we should be asynchronous. 
   * @param defaultResolution - default transformation resolution
   * @param forceReload - passed to the loader
   */
  public AsyncImage(RepositoryAgent loader, int timeout, boolean async, int defaultResolution,
      boolean forceReload) {

    this.loader = loader;
    this.async = async;
    this.resolution = defaultResolution;
    this.forceReload = forceReload;
    this.timeout = timeout;
  }


  /**
   * Set the load state to one of the above LOAD_STATE_*
   * values.
   */
  private synchronized void setLoadState(int newState) {
    loadState = newState;
  }


  /**
   * @return the current load state.
   */
  private synchronized int getLoadState() {
    return loadState;
  }


  final CompletionCallback getListener() {
    return listener;
  }


  private void setListener(CompletionCallback listener) {
    this.listener = listener;
  }


  /**
   * @return are we loading in a background thread?
   */
  private boolean isAsync() {
    return async;
  }


  /**
   * @param async - set if we are loading in a background thread or not
   */
  private void setAsync(boolean async) {
    this.async = async;
  }
  
  
  /**
   * True if a listener is passed in and we are asynchronous.
   * 
   * @param listener
   * @return
   */
  private boolean shouldLoadAsync(CompletionCallback listener){
    if(listener != null && isAsync()){
      return true;
    }
    return false;
  }
  
  
  /**
   * A listener is required, and the isAsync must be set to true.
   * 
   * @return
   */
  private boolean isAsyncReady(){
    if(this.getListener() != null && isAsync()){
      return true;
    }
    return false;
  }


  /**
   * This is where all the loading is done.
   * 
   * @param source - the image url
   * @return the image.
   */
  BufferedImage loadImage(String source){
    byte[] data = null;
    // setSource() must have been called; a null source fails here.
    source = source.trim();
    
    // Any failure, Throwable included, gets exactly one retry. The second failure marks the load
    // as an error.
    try {
      data = loader.getItemBytes(source,forceReload);
    } catch (Throwable t){
      try {
        data = loader.getItemBytes(source,forceReload);//retry
      } catch (Throwable tt){
        setLoadState(AsyncImage.LOAD_STATE_ERROR);
        OZ.SEND_ERROR("image download eror [" + source + "] : " + tt.getMessage());
        return null;
      }
    }
    
    try {
      // ImageIO.read returns null when no reader recognizes the bytes, so null is handled apart
      // from exceptions.
      image = AsyncImage.decodeImage(data); 
      if(image == null){
        setLoadState(AsyncImage.LOAD_STATE_ERROR);
        OZ.SEND_ERROR("image load error ["+source+"] : unsupported format");     
        return null;
      }
    } 
    catch (Exception ex) {
      setLoadState(AsyncImage.LOAD_STATE_ERROR);
      OZ.SEND_ERROR("image download error ["+source+"] : "+ex.getMessage());      
      return null;         
    } 
    
    setLoadState(AsyncImage.LOAD_STATE_READY);
    return image;
  }
  
  
  /**
   * This is the heart of the decoding.
   * 
   * @param data - the Image data
   * @return - a decoded image
   * @throws IOException
   */
  public static BufferedImage decodeImage(byte [] data) throws IOException {
    
    ByteArrayInputStream bais = new ByteArrayInputStream(data);
    
    // This is a global ImageIO setting and affects every ImageIO user in the process. It makes
    // ImageIO read from memory, not from a temporary disk cache.
    ImageIO.setUseCache(false);   
    return ImageIO.read(bais);   

  }
  
  public int getWidth(){
    return measureWidth(null);
  }
  
  public int measureWidth(CompletionCallback listener){
    getImageAsync(listener);
    if(getLoadState() != LOAD_STATE_READY || image == null){
      // -1 is returned while the image is loading, has failed, or is null.
      return -1;// notice negative bounds means we don't know
    } else {
      // Pixels are scaled from 96 dpi. A 200 pixel wide image at resolution 144 gives 200*144/96 =
      // 300.
      return (int) OZ.round(image.getWidth()*resolution/96.0);
    }
      
  }
  
  public int getHeight(){
    return measureHeight(null);
  }
  
  public int measureHeight(CompletionCallback listener){
    getImageAsync(listener);
    if(getLoadState() != LOAD_STATE_READY 
        || image == null){
      return -1;
    } else {
      return (int) OZ.round(image.getHeight()*resolution/96.0);
    }
  }
  
  /**
   * May block, Be careful!
   */
  public BufferedImage getImageBlocking(){
    return getImageAsync(null); // will give a blocking getImage()
  }
  
  
  /**
   * Passing a null listener means you are willing to wait for
   * a load that is already running. 
   *   
   * @param callback
   * @return
   */
  public BufferedImage getImageAsync(CompletionCallback callback){
    if (getLoadState() == AsyncImage.LOAD_STATE_READY){
      return image;
    }
    
    if( getLoadState() == AsyncImage.LOAD_STATE_ERROR){
      // An error is retried once, synchronously, and only when a listener was set in async mode.
      // setAsync(false) stops any later retry, so later calls return null.
      if(isAsyncReady()){
        setAsync(false);
        image = loadImage(getSource());
        if(getLoadState() == AsyncImage.LOAD_STATE_READY){
          return image;
        }
      }
      return null;
    }
    
    // With no callback while an async load runs, this polls every 50 ms until the state leaves
    // NOT_READY. Interrupts are swallowed, so the wait lasts until the background load ends.
    if(callback == null && getListener() != null){
      // then we have an async process outstanding
      // and we are about to block
      while (getLoadState() == AsyncImage.LOAD_STATE_NOT_READY ){
        try {
          Thread.sleep(50);
        } catch (InterruptedException ee){
          // intentional
        }
      }

      // we have load complete
      if (getLoadState()==AsyncImage.LOAD_STATE_READY){
        return image;
      }
      
      // We just got an error just now
      if(getLoadState() == AsyncImage.LOAD_STATE_ERROR){
        if(isAsyncReady()){
          setAsync(false);
          image = loadImage(getSource());     
          if(getLoadState() == AsyncImage.LOAD_STATE_READY){
            return image;
          }
        }
        return null;
      }
    } else if(getListener() != null){
      // if we already have a listener, then
      // I should not be executing anything.
      // Remember our return is null!
      return null;
    }
    
    
    // The listener is stored before the thread starts, so a concurrent caller sees a load in
    // progress and does not start another one.
    setListener(callback);
    
    if(shouldLoadAsync(callback)){
      // The async path usually returns null here; the image shows up once CallbackThread finishes.
      new CallbackThread(this).start();
    } else {
      image = loadImage(getSource());
    }
           
    if (getLoadState() == AsyncImage.LOAD_STATE_READY){
      return image;
    }
    
    return null;
  }


  public void setResolution(int defaultResolution) {
    this.resolution = defaultResolution;
  }

  public String getSource() {
    return source;
  }

  public void setSource(String source) {
    this.source = source;
  }
}
