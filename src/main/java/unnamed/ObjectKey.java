package unnamed;

import java.util.Date;

public final class ObjectKey 
{
    public String name = null;

    /** The file's size in bytes. */
    public long size = 0;
    public String source = null;

    /**
     * The timestamp parameter is accepted but never stored.
     */
    public ObjectKey(String name, Date timestamp, long size, String source) {
        super ();
        this.size = size;
        this.name = name;

        this.source = source;
    }

    /**
     * Two keys match when their source, name and size are equal.
     * @return
     */
    
    public final boolean matches(ObjectKey control) {
        // The keys are compared as strings. For example, "s.n.12" and "s.n.12" match, while
        // sizes 12 and 012 cannot differ, because the size is formatted from a long.
        if (this.getKey().compareTo(control.getKey()) == 0)
            return true;
        return false;
    }
    public final String getKey() {
        return source + "." + name + "." + Long.toString(size);
    }
}
