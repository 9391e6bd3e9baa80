/*
 * Fills the browsing extension table of contents: for four sort orders it records where each id
 * table starts, its entry size and its entry count, then where the extensible playlist starts. The
 * genre, artist and album id tables are placed back to back from the given pointer at 8 bytes per
 * entry, in the same order DapBrowsingExtInfo stores its lists. The track id tables instead point
 * at positions taken from DapTocInfo. build must run before Serialize, which otherwise writes
 * nothing; GetSize is a fixed 116 bytes either way.
 */
package com.jk.dap;

import com.jk.dap.primitives.BROWSING_EXT_TOC;
import com.jk.dap.primitives.EXTENSIBLE_PLAYLIST_HEADER;

import java.io.NotSerializableException;
import java.io.OutputStream;

public class DapBrowsingExtTocInfo
    implements IDapSerializable
{
    private BROWSING_EXT_TOC _browsingExtTocInfo = null;

    @Override
    public int Serialize(final OutputStream output)
    throws NotSerializableException
    {
        return _browsingExtTocInfo == null ? 0 : _browsingExtTocInfo.Serialize(output);
    }

    @Override
    public int GetSize()
    {
        return 116;
    }

    /*
     * Lays out the id tables of the four sort orders one after another starting at pointer,
     * followed by the extensible playlist. Returns the pointer past the last id table.
     */
    public long build(
            final int trackNum,
            final long pointer,
            final DapTocInfo tocInfo,
            final DapBrowsingExtInfo browsingExtInfo,
            final SerializableListAdapter<DapExPlaylistInfo> exPlaylist)
    {
        int count;
        // sourcePointer keeps the start so the 4th genre table can point back at the 1st;
        // outPointer advances by count * 8 after each table that takes space.
        long sourcePointer = pointer;
        long outPointer = pointer;
        _browsingExtTocInfo = new BROWSING_EXT_TOC();

        // 1st.
        // Genre Id Table
        count = browsingExtInfo.GetCount(DapBrowsingExtInfo.SORT1_GENRE);
        // Example: pointer 1000 with counts 3, 5 and 4 puts the genre table at 1000, the artist
        // table at 1024, the album table at 1064, and the 2nd genre table at 1096.
        _browsingExtTocInfo.setSort1GenreIdTablePointer(outPointer);
        _browsingExtTocInfo.setSort1GenreIdTableSize(8);
        _browsingExtTocInfo.setSort1GenreIdTableCount(count);
        outPointer += count * 8;

        // Artist Id Table
        count = browsingExtInfo.GetCount(DapBrowsingExtInfo.SORT1_ARTIST);
        _browsingExtTocInfo.setSort1ArtistIdTablePointer(outPointer);
        _browsingExtTocInfo.setSort1ArtistIdTableSize(8);
        _browsingExtTocInfo.setSort1ArtistIdTableCount(count);
        outPointer += count * 8;

        // Album Id Table
        count = browsingExtInfo.GetCount(DapBrowsingExtInfo.SORT1_ALBUM);
        _browsingExtTocInfo.setSort1AlbumIdTablePointer(outPointer);
        _browsingExtTocInfo.setSort1AlbumIdTableSize(8);
        _browsingExtTocInfo.setSort1AlbumIdTableCount(count);
        outPointer += count * 8;

        // Track Info Table
        count = trackNum;
        // Track tables use 2-byte entries, one per track, and take no space in this layout, so
        // outPointer is not advanced; sorts 1 and 4 both use toc entry 10, sort 2 uses 9 and sort
        // 3 uses 13.
        _browsingExtTocInfo.setSort1TrackIdTablePointer(tocInfo.GetPointer(10));
        _browsingExtTocInfo.setSort1TrackIdTableSize(2);
        _browsingExtTocInfo.setSort1TrackIdTableCount(count);

        // 2nd.
        // Genre Id Table
        count = browsingExtInfo.GetCount(DapBrowsingExtInfo.SORT2_GENRE);
        _browsingExtTocInfo.setSort2GenreIdTablePointer(outPointer);
        _browsingExtTocInfo.setSort2GenreIdTableSize(8);
        _browsingExtTocInfo.setSort2GenreIdTableCount(count);
        outPointer += count * 8;

        // Album Id Table
        count = browsingExtInfo.GetCount(DapBrowsingExtInfo.SORT2_ALBUM);
        _browsingExtTocInfo.setSort2AlbumIdTablePointer(outPointer);
        _browsingExtTocInfo.setSort2AlbumIdTableSize(8);
        _browsingExtTocInfo.setSort2AlbumIdTableCount(count);
        outPointer += count * 8;

        // Track Info Table
        count = trackNum;
        _browsingExtTocInfo.setSort2TrackIdTablePointer(tocInfo.GetPointer(9));
        _browsingExtTocInfo.setSort2TrackIdTableSize(2);
        _browsingExtTocInfo.setSort2TrackIdTableCount(count);

        // 3rd.
        // Artist Id Table
        count = browsingExtInfo.GetCount(DapBrowsingExtInfo.SORT3_ARTIST);
        _browsingExtTocInfo.setSort3ArtistIdTablePointer(outPointer);
        _browsingExtTocInfo.setSort3ArtistIdTableSize(8);
        _browsingExtTocInfo.setSort3ArtistIdTableCount(count);
        outPointer += count * 8;

        // Album Id Table
        count = browsingExtInfo.GetCount(DapBrowsingExtInfo.SORT3_ALBUM);
        _browsingExtTocInfo.setSort3AlbumIdTablePointer(outPointer);
        _browsingExtTocInfo.setSort3AlbumIdTableSize(8);
        _browsingExtTocInfo.setSort3AlbumIdTableCount(count);
        outPointer += count * 8;

        // Track Info Table
        count = trackNum;
        _browsingExtTocInfo.setSort3TrackIdTablePointer(tocInfo.GetPointer(13));
        _browsingExtTocInfo.setSort3TrackIdTableSize(2);
        _browsingExtTocInfo.setSort3TrackIdTableCount(count);

        // 4th.
        // Genre Id Table (reuses the 1st genre table)
        count = browsingExtInfo.GetCount(DapBrowsingExtInfo.SORT4_GENRE);
        // Points at the same bytes as the 1st genre table and shares its count, so no space is
        // reserved and outPointer does not move.
        _browsingExtTocInfo.setSort4GenreIdTablePointer(sourcePointer);
        _browsingExtTocInfo.setSort4GenreIdTableSize(8);
        _browsingExtTocInfo.setSort4GenreIdTableCount(count);

        // Artist Id Table
        count = browsingExtInfo.GetCount(DapBrowsingExtInfo.SORT4_ARTIST);
        _browsingExtTocInfo.setSort4ArtistIdTablePointer(outPointer);
        _browsingExtTocInfo.setSort4ArtistIdTableSize(8);
        _browsingExtTocInfo.setSort4ArtistIdTableCount(count);
        outPointer += count * 8;

        // Track Info Table
        count = trackNum;
        _browsingExtTocInfo.setSort4TrackIdTablePointer(tocInfo.GetPointer(10));
        _browsingExtTocInfo.setSort4TrackIdTableSize(2);
        _browsingExtTocInfo.setSort4TrackIdTableCount(count);

        // extPlaylist
        if (exPlaylist.getCount() == 0) {
            _browsingExtTocInfo.setExtensiblePlaylistPointer(0L);
        } else {
            _browsingExtTocInfo.setExtensiblePlaylistPointer(outPointer);
        }
        // The entry size is the playlist header size and the count is the number of playlists;
        // both are set even when the pointer is 0.
        _browsingExtTocInfo.setExtensiblePlaylistSize(EXTENSIBLE_PLAYLIST_HEADER.SIZE);
        _browsingExtTocInfo.setExtensiblePlaylistCount(exPlaylist.getCount());

        // The returned value does not cover the playlist's own bytes; it is also where the
        // extensible playlist begins when there is one.
        return outPointer;
    }
}
