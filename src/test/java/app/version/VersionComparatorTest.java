/*
 * Unit tests of VersionComparator.INSTANCE.compareVersions: the local version comes first and the
 * server's version second, and the result is a ComparisonResult. The cases fix how parts are
 * compared, how a shorter version is treated, and what a part that is not a number yields.
 */
package app.version;

import static org.junit.Assert.assertEquals;

import app.version.VersionComparator.ComparisonResult;
import org.junit.Test;

/** The rules the start screen applies to the server's Android version. */
public class VersionComparatorTest {

    /**
     * Argument order matters: swapping the two strings would swap NEW_* results with
     * LOCAL_MORE_RECENT.
     */
    private static ComparisonResult compare(String local, String api) {
        return VersionComparator.INSTANCE.compareVersions(local, api);
    }

    @Test
    public void aNewerFirstPartIsAMajorUpdate() {
        assertEquals(ComparisonResult.NEW_MAJOR_VERSION, compare("4.0.3", "5.0.0"));
    }

    @Test
    public void aNewerLaterPartIsAMinorUpdate() {
        assertEquals(ComparisonResult.NEW_MINOR_VERSION, compare("4.0.3", "4.1.0"));
        // The local "4.0" is shorter than "4.0.1", yet the server's extra part still counts as a
        // minor update.
        assertEquals(ComparisonResult.NEW_MINOR_VERSION, compare("4.0", "4.0.1"));
    }

    @Test
    public void sameOrOlderServerVersionsNeedNoUpdate() {
        assertEquals(ComparisonResult.SAME_VERSION, compare("4.0.3", "4.0.3"));
        // Every part of "3.9.9" is lower, and the result is decided by the first part alone.
        assertEquals(ComparisonResult.LOCAL_MORE_RECENT, compare("4.0.3", "3.9.9"));
    }

    @Test
    public void aPartThatIsNoNumberCannotBeCompared() {
        assertEquals(ComparisonResult.IMPOSSIBLE_TO_COMPARE, compare("4.0.3", "4.x.0"));
        // Even when all shared parts are equal, an extra part that is not a number makes the two
        // versions impossible to compare.
        assertEquals(ComparisonResult.IMPOSSIBLE_TO_COMPARE, compare("4.0", "4.0.beta"));
    }
}
