package unnamed;

/**
 * Background task that fetches the upload status summary from the media
 * uploader.
 * 
 */
public final class PhotoSummaryCache extends OmsSystemTask {

	/** The summary. */
	private FileCounts summary;

	/**
	 * Execute.
	 * 
	 * @see OmsSystemTask#execute()
	 */
	public final void execute() {
		// Runs as the task body; readers must go through getSummary.
		summary = MediaUploader.getInstance().getUploadStatus();
	}

	/**
	 * Gets the summary.
	 * 
	 * @return the summary
	 */
	public final FileCounts getSummary() {
		// Blocks until execute finishes so that a null summary is never read too early.
		awaitCompletion();
		return summary;
	}
}
