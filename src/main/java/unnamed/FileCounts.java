package unnamed;

/**
 * Upload counts for photos: uploaded, dropped and still remaining. Totals and text for display are
 * built from these counts.
 */
public final class FileCounts
{
    public int uploaded;
    private int dropped;
    public int remaining;
    
    /**
     * No check stops a count from being negative.
     */
    public FileCounts(final int uploaded, final int dropped, final int remaining) {
        this.uploaded = uploaded;
        this.dropped = dropped;
        this.remaining = remaining;
    }
    
    /**
     * For example, uploaded 3, dropped 1, remaining 2 gives 4 processed and a total of 6.
     */
    private int processed() {
        return this.uploaded + this.dropped;
    }
    
    public final int total() {
        return this.uploaded + this.dropped + this.remaining;
    }
    
    public final String remainingText() {
        // Only a count of exactly 1 is singular. For example, 1 gives "1 photo", while 0 gives "0
        // photos" and 5 gives "5 photos".
        return new StringBuffer().append(this.remaining).append((this.remaining == 1) ? " photo" : " photos").toString();
    }
    
    public final String uploadedText() {
        return new StringBuffer().append(this.uploaded).append((this.uploaded == 1) ? " photo" : " photos").toString();
    }
    
    /**
     * One line per figure, each ending with a newline.
     */
    public final String toString() {
        final StringBuffer sb = new StringBuffer();
        sb.append(new StringBuffer().append("Total Files: ").append(this.total()).append("\n").toString());
        sb.append(new StringBuffer().append("Total Files Processed: ").append(this.processed()).append("\n").toString());
        sb.append(new StringBuffer().append("Total Files Remaining: ").append(this.remaining).append("\n").toString());
        sb.append(new StringBuffer().append("Total Files Uploaded: ").append(this.uploaded).append("\n").toString());
        sb.append(new StringBuffer().append("Total Files Dropped: ").append(this.dropped).append("\n").toString());
        return sb.toString();
    }
}
