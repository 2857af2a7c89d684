/*
 * Represents a dotted numeric version string and orders versions by their numeric parts. The
 * constructor rejects null and anything other than digit groups joined by single dots, so
 * compareTo can split and parse without empty parts. equals and hashCode follow the same part-wise
 * view, which keeps them consistent with compareTo.
 */
package device.compat;

public class Version implements Comparable<Version> {

    private String version;

    /**
     * "1.2.10" is accepted, while "1..2", "1." and "v1" throw IllegalArgumentException.
     */
    public Version(String version) {
        if (version == null){
            throw new IllegalArgumentException("Version can not be null");
        } else if (!version.matches("[0-9]+(\\.[0-9]+)*")) {
            throw new IllegalArgumentException("Invalid version format");
        } else {
            this.version = version;
        }
    }

    @Override
    public int compareTo(Version that) {
        int thisPart;
        if (that == null) {
            return 1;
        }
        String[] thisParts = getVersion().split("\\.");
        String[] thatParts = that.getVersion().split("\\.");
        int max = Math.max(thisParts.length, thatParts.length);
        // Missing trailing components count as 0, so "1" equals "1.0"
        for (int i = 0; max > i; i++) {
            if (thisParts.length > i) {
                // Parts compare as ints, so "1.10" sorts after "1.9"; a part above
                // Integer.MAX_VALUE throws NumberFormatException.
                thisPart = Integer.parseInt(thisParts[i]);
            } else {thisPart = 0;}
            int thatPart;
            if (thatParts.length > i) {
                thatPart = Integer.parseInt(thatParts[i]);
            } else {thatPart = 0;}

            if (thisPart < thatPart) {
                return -1;
            }

            if (thisPart > thatPart) {
                return 1;
            }
        }

        return 0;
    }

    public final String getVersion() { return version; }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {return true;}
        if (obj == null) {return false;}
        // Requires an exact class match, so a subclass instance never equals a Version.
        if (Version.class != obj.getClass()) {return false;}
        return (compareTo((Version) obj) == 0);
    }

    @Override
    public int hashCode() {
        // Hashes the numeric components, ignoring leading zeros and trailing zero components,
        // so versions that are equal under compareTo share a hash code.
        String[] parts = getVersion().split("\\.");
        int end = parts.length;
        // E.g. "01.0.0" keeps only "01", which replaceFirst reduces to "1", giving the same hash
        // as "1".
        while (end > 0 && parts[end - 1].matches("0+")) {
            end--;
        }
        int hash = 1;
        for (int i = 0; i < end; i++) {
            hash = 31 * hash + parts[i].replaceFirst("^0+(?=.)", "").hashCode();
        }
        return hash;
    }
}
