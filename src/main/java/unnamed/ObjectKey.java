package unnamed;

import java.util.Date;

public final class ObjectKey 
{
    public String name = null;

    public long revision = 0;
    public String source = null;

    /**
     * The timestamp parameter is accepted but never stored.
     */
    public ObjectKey(String name, Date timestamp, long revision, String source) {
        super ();
        this.revision = revision;
        this.name = name;

        this.source = source;
    }

    /**
     * Two keys match when their source, name and revision are equal.
     * @return
     */
    
    public final boolean matches(ObjectKey control) {
        // The keys are compared as strings. For example, "s.n.12" and "s.n.12" match, while
        // revision 12 and 012 cannot differ, because the revision is formatted from a long.
        if (this.getKey().compareTo(control.getKey()) == 0)
            return true;
        return false;
    }
    public final String getKey() {
        return source + "." + name + "." + Long.toString(revision);
    }
}
