/*
 * Immutable artist record with an id, a name, and song and album counts.
 */
package com.calradex.android.speakout.model;

public class Artist {

    public final long id;
    public final String name;
    public final int songCount;
    public final int albumCount;

    /**
     * The no-argument form sets every number to -1 and the name to empty.
     */
    public Artist() {
        this.id = -1;
        this.name = "";
        this.songCount = -1;
        this.albumCount = -1;
    }

    /**
     * The argument order puts albumCount before songCount, which is the reverse of the field
     * order.
     */
    public Artist(final long id, final String artistName, final int albumCount, final int songCount) {
        this.id = id;
        this.name = artistName;
        this.songCount = songCount;
        this.albumCount = albumCount;
    }
}
