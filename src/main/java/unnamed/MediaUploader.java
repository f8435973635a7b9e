/*
 * Uploads queued files one at a time through a chain of states. A media info task reads the head
 * file's metadata, a begin-upload request gets a media identifier, and the file is cut into
 * 40960-byte chunks that a file reader loads and an HTTP sender posts. A status request returns
 * the ranges still missing, and a forward request sends the upload to the destinations. The file
 * is then recorded or dropped, and processNext starts the next one; while paused, the next network
 * step waits in pausedState until startUpload resumes it.
 */
package unnamed;

import java.util.Enumeration;

/** Uploads media to the endpoint service, and then forwards it to the appropriate destinations. */
public final class MediaUploader implements ResponseHandler, SendListener {

  private static final String TEST_MEDIA_URI =
      Platform.getMediaDirectory() + "Image000.jpg";

  private static MediaUploader instance = null;

  public static MediaUploader getInstance() {
    if (instance == null) {
      instance = new MediaUploader();
    }
    return instance;
  }

  private MediaUploader() {
  }

  // Possible states.
  private static final int STATE_IDLE = 0;
  private static final int STATE_MEDIA_INFO = 1;
  // We're waiting for a response from media info.
  private static final int STATE_MEDIA_INFO_WAIT = 2;
  // We're waiting for a response from the BeginUploadMedia request.
  private static final int STATE_BEGIN_MEDIA = 3;
  // We're waiting for reads from the handset (which runs in a separate
  // thread).
  private static final int STATE_READING_MEDIA = 4;
  // We're waiting for a response from our chunk upload.
  private static final int STATE_UPLOAD_CHUNK = 5;
  // We're waiting for a response from our MediaUploadStatusRequest.
  private static final int STATE_STATUS = 6;
  // We're waiting for a response from our ForwardMediaRequest.
  private static final int STATE_FORWARD_MEDIA_RESPONSE = 7;
  // The network thread paused
  private static final int STATE_PAUSED = 8;

  // Our current state.
  private int state = STATE_IDLE;

  /**
   * The head of pendingFiles is the file in progress and leaves the list only through
   * finishCurrentFile or dropFile; pendingChunks holds the byte ranges of that file still to be
   * read and sent.
   */
  private ObjectList pendingFiles = new ObjectList();
  private ObjectList pendingChunks = new ObjectList();

  private ObjectList destinations = null;
  private ContentRange currentChunk = null;
  private MediaInfo metadata = null;
  private MediaIdentifier uploadInfo = null;
  private int uploadedCount = 0;
  private int droppedCount = 0;

  /**
   * Returned to the caller of startUpload; it is never below 60000 and is raised to the largest
   * per-file estimate of the batch.
   */
  private int timeout = 60000;

  public final int startUpload(ObjectList destinations) {
    // A call while busy starts nothing new: a paused machine has its flag cleared and the step
    // saved in pausedState issued again, and every busy call returns the timeout of the current
    // batch.
    if (state != STATE_IDLE) {
      MediaLog.logError("MediaUploader.startUpload called while uploading.");
      synchronized (this) {
        if (state == STATE_PAUSED) {
          MediaLog.logError("MediaUploader.startUpload:  unpausing " +
                            "communication");
          paused = false;
          switch (pausedState) {
            case STATE_BEGIN_MEDIA:
              sendBeginUpload();
              break;
            case STATE_UPLOAD_CHUNK:
              sendChunk();
              break;
            case STATE_STATUS:
              requestUploadStatus();
              break;
            case STATE_FORWARD_MEDIA_RESPONSE:
              forwardMedia();
              break;
          }
        }
      }
      return timeout;
    }
    uploadedCount = 0;
    droppedCount = 0;
    this.destinations = destinations;

    timeout = 60000;

    for (int i = 0; i < pendingFiles.size(); i++) {
      ObjectKey file = (ObjectKey) pendingFiles.elementAt(i);
      // A 512000-byte file sent to 2 destinations gives 500 * 2000 + 60000 + 2 * 5000 = 1070000.
      int fileTimeout = (int)(file.size / 1024) * 2000 + 60 * 1000 + 5000 * destinations.size();
      if (fileTimeout > timeout) {
        timeout = fileTimeout;
      }
    }

    processNext();
    return timeout;
  }

  /**
   * Set by pauseNetwork and read by isNetworkPaused under the same lock; pausedState names the
   * network step that startUpload reissues on resume.
   */
  private boolean paused = false;
  private int pausedState = STATE_IDLE;

  public final void pauseNetwork() {
    synchronized (this) {
      paused = true;
    }
  }

  /**
   * Each network step calls this first; when paused it parks the machine in STATE_PAUSED with the
   * step saved and returns true so the caller sends nothing.
   */
  private boolean isNetworkPaused(int targetState) {
    synchronized (this) {
      if (paused) {
        MediaLog.logError("isNetworkPaused:  network paused, targetState: " +
                          targetState);
        pausedState = targetState;
        state = STATE_PAUSED;
        return true;
      }
      return false;
    }
  }

  public final FileCounts getUploadStatus() {
    return new FileCounts(uploadedCount, droppedCount, pendingFiles.size());
  }

  /**
   * With no destinations a pending file is recorded as uploaded with no network traffic. An empty
   * queue returns to idle and clears destinations, so the next startUpload begins a fresh batch.
   */
  private void processNext() {
    state = STATE_MEDIA_INFO;
    if (!pendingFiles.isEmpty()) {
      if (destinations.size() == 0) {
        finishCurrentFile();
      } else {
        startMediaInfo();
      }
    } else {
      state = STATE_IDLE;
      destinations = null;

      // Once the queue is empty the end of the upload is queued for the controller.
      Dispatcher.getInstance().controlQueue.enqueue(new UploadCompleteAction());
    }
  }

  public final void addFile(ObjectKey file) {
    for (int i = 0; i < pendingFiles.size(); i++) {
      if (((ObjectKey)pendingFiles.elementAt(i)).matches(file)) {
        MediaLog.logInfo("MediaUploader:  duplicate file found, not adding " +
                         "to the list.");
        return;
      }
    }
    pendingFiles.addLast(file);
  }

  private void startMediaInfo() {
    // Only proceeds from the state processNext just set; the wait state lasts until setMetadata is
    // called.
    if (state != STATE_MEDIA_INFO) {
      return;
    }
    state = STATE_MEDIA_INFO_WAIT;

    MediaInfoTask mediaInfoTask = new MediaInfoTask((ObjectKey)pendingFiles.getFirst());
    mediaInfoTask.start();
  }

  private void sendBeginUpload() {
    if (isNetworkPaused(STATE_BEGIN_MEDIA)) {
      return;
    }
    state = STATE_BEGIN_MEDIA;

    // Null metadata means the info step failed; dropFile removes the head first so that
    // processNext moves on to the next file.
    if (metadata != null) {
      AppContext appContext = AppContext.getInstance();
      BeginMediaUploadRequest request =
          new BeginMediaUploadRequest(metadata);
      appContext.send(request,
            PropertyManager.getInstance().getMediaControlUrl());
    } else {
      MediaLog.logDebug("MediaUploader:  failed to get media metadata, " +
                        "failing media.");
      dropFile();
      processNext();
    }
  }

  /** Called when MediaInfo is done. */
  public final void setMetadata(MediaInfo metadata) {
    this.metadata = metadata;
    sendBeginUpload();
  }

  /** Handles a control response from the endpoint service. */
  public final void handleResponse(ResponseControlMsg response) {
    if (response instanceof BeginMediaUploadResponse) {
      handleBeginUpload((BeginMediaUploadResponse)response);
    } else if (response instanceof ForwardMediaResponse) {
      finishCurrentFile();
    } else if (response instanceof MediaUploadStatusResponse) {
      handleStatus((MediaUploadStatusResponse)response);
    }
  }

  private void handleBeginUpload(BeginMediaUploadResponse response) {
    if (state != STATE_BEGIN_MEDIA) {
      MediaLog.logInfo("MediaUploader:  Extra new media message received, " +
                       "discared (current state is = " + state + ")");
      return;
    }
    uploadInfo = response.uploadInfo;
    // A refused upload carries no media id: the file is dropped, and the next scan finds it again.
    if (uploadInfo == null) {
      dropFile();
      processNext();
      return;
    }

    // Since chunks are now queued, requestUploadStatus reads the first chunk instead of asking for
    // status.
    queueChunks();
    requestUploadStatus();
  }

  private void queueChunks() {
    int offset;
    // Full chunks are added while a whole 40960 bytes remain, then the remainder: a byteLength of
    // 100000 gives (0, 40960), (40960, 40960) and (81920, 18080); a multiple of 40960 gets no tail
    // chunk.
    for (offset = 0; offset + 40960 - 1 < metadata.byteLength; offset += 40960) {
      pendingChunks.addLast(new ContentRange(offset, 40960L));
    }
    if (offset < metadata.byteLength) {
      pendingChunks.addLast(new ContentRange(offset, metadata.byteLength - offset));
    }
  }

  private void readNextChunk() {
    state = STATE_READING_MEDIA;
    MediaFileReader fileReader = new MediaFileReader((ObjectKey)pendingFiles.getFirst(),
                                                     (ContentRange)pendingChunks.getFirst());
    fileReader.start();
  }

  /** Sends the chunk read next, or drops the file if it could not be read. */
  public final void onChunkRead() {
    // The head of pendingChunks is the range just read; null data marks a failed read, and
    // dropFile then clears the ranges left.
    currentChunk = (ContentRange)pendingChunks.removeFirst();
    if (currentChunk.data == null) {
      MediaLog.logInfo("Unable to read file, dropping file!");
      dropFile();
      processNext();  // this handles when all files are done
      return;
    }

    sendChunk();
  }

  private void sendChunk() {
    if (isNetworkPaused(STATE_UPLOAD_CHUNK)) {
      return;
    }
    state = STATE_UPLOAD_CHUNK;

    writeChunkHeader(currentChunk, uploadInfo);

    // The sender's completion arrives at onSendComplete, which reads the next chunk or, once none
    // are queued, asks for status.
    new HttpSender(uploadInfo.mediaData, currentChunk.data,
                   null, this,
              Dispatcher.getInstance().networkQueue,
              Dispatcher.getInstance().controlQueue);
  }

  /**
   * Fills the start of chunk.data as a header: bytes 0 to 19 take an HMAC-SHA1 digest, then come
   * little-endian int 1 at 20, the media id from 24, ints 1 and 2 at 40 and 44, and the chunk
   * offset and length at 48 and 52.
   */
  private static void writeChunkHeader(ContentRange chunk,
                                       MediaIdentifier upload) {
    // Generate an authentication piece; the first 20 bytes are left for the authcode.
    byte[] buffer = chunk.data;

    ByteUtil.writeIntLittleEndian(1, buffer, 20);
    upload.mediaId.writeBytes(buffer, 24);

    ByteUtil.writeIntLittleEndian(1, buffer, 40);
    ByteUtil.writeIntLittleEndian(2, buffer, 44);

    ByteUtil.writeIntLittleEndian(chunk.offset, buffer, 48);
    ByteUtil.writeIntLittleEndian((int)chunk.length, buffer, 52);

    // Sign everything after the authcode.
    HmacSha1 hmac = new HmacSha1(AuthContext.getInstance().authKey);
    // The digest covers byte 20 to the end of the buffer, keyed with the auth context's key.
    hmac.update(buffer, 20, buffer.length - 20);
    byte[] digest = hmac.digest();
    System.arraycopy(digest, 0, buffer, 0, 20);
  }

  private void requestUploadStatus() {
    if (isNetworkPaused(STATE_STATUS)) {
      return;
    }
    state = STATE_STATUS;

    // Only an empty chunk queue leads to a status request, so each file ends with at least one
    // status round trip before it is forwarded.
    if (pendingChunks.isEmpty()) {
      AppContext appContext = AppContext.getInstance();
      MediaUploadStatusRequest request =
          new MediaUploadStatusRequest(uploadInfo);
      appContext.send(request,
            PropertyManager.getInstance().getMediaControlUrl());
    } else {
      readNextChunk();
    }
  }

  private void handleStatus(MediaUploadStatusResponse response) {
    if (state != STATE_STATUS) {
      MediaLog.logInfo("MediaUploader:  Extra media status message received, " +
                       "discared (current state is = " + state + ")");
      return;
    }
    // Each missing range is split again into chunks of at most 40960 bytes: a range at 0 of length
    // 50000 gives (0, 40960) and (40960, 9040). No ranges leave the queue empty, and the file is
    // forwarded.
    Enumeration ranges = response.ranges.elements();
    while (ranges.hasMoreElements()) {
      ContentRange range = (ContentRange)ranges.nextElement();
      int offset = range.offset;
      int limit = offset + (int)range.length;
      while (offset < limit) {
        if (40960 > limit - offset) {
          pendingChunks.addLast(new ContentRange(offset, limit - offset));
        } else {
          pendingChunks.addLast(new ContentRange(offset, 40960L));
        }
        offset += 40960;
      }
    }

    if (pendingChunks.isEmpty()) {
      forwardMedia();
    } else {
      readNextChunk();
    }
  }

  private void forwardMedia() {
    if (isNetworkPaused(STATE_FORWARD_MEDIA_RESPONSE)) {
      return;
    }
    state = STATE_FORWARD_MEDIA_RESPONSE;

    ForwardMediaRequest request = new ForwardMediaRequest(uploadInfo);

    // Elements that are EndpointLink go in as endpoint destinations; any other element is cast to
    // EmailDomain. The reply then finishes the file through handleResponse.
    Enumeration list = destinations.elements();
    while (list.hasMoreElements()) {
      Object object = list.nextElement();
      if (object instanceof EndpointLink) {
        request.addDestination((EndpointLink)object);
      } else {
        request.addEmailDestination((EmailDomain)object);
      }
    }

    AppContext appContext = AppContext.getInstance();
    appContext.send(request,
        PropertyManager.getInstance().getMediaControlUrl());
  }

  private void finishCurrentFile() {
    // Records the file, then flushes media folders so the record is kept.
    MediaFolders.getInstance().recordMedia((ObjectKey)pendingFiles.removeFirst());
    MediaFolders.getInstance().flush();
    markFileUploaded();
    processNext();
  }

  public final void onSendComplete(ErrorCode errorCode) {
    requestUploadStatus();
  }

  /**
   * Leftover chunks are cleared so the next file starts with an empty chunk queue; the progress
   * task gets the files handled so far and the files left.
   */
  private void dropFile() {
    pendingFiles.removeFirst();
    pendingChunks.removeAllElements();
    droppedCount++;

    Dispatcher.getInstance().controlQueue.enqueue(
        new UploadProgressTask(uploadedCount + droppedCount,
                   pendingFiles.size()));
  }

  private void markFileUploaded() {
    uploadedCount++;
    Dispatcher.getInstance().controlQueue.enqueue(
        new UploadProgressTask(uploadedCount + droppedCount,
                   pendingFiles.size()));
  }

}
