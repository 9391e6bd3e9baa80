/*
 * Builds the browsing extension lists: for each of four sort orders it derives entries from a list
 * of base ids and name-id lookups, and stores them as one list of lists indexed by the SORT
 * constants. Serialize writes every entry of every list in index order, and GetSize counts 8 bytes
 * per entry. GetCount gives one list's length, which DapBrowsingExtTocInfo uses to place each
 * list.
 */
package com.jk.dap;

import com.jk.dap.primitives.BROWSING_EXT_INFO;

import java.io.NotSerializableException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class DapBrowsingExtInfo
    implements IDapSerializable
{
    /**
     * Indices into the built lists; SORT4_GENRE is -1 because it has no list of its own, and
     * GetCount maps it to SORT1_GENRE.
     */
    public static final int SORT1_GENRE = 0;
    public static final int SORT1_ARTIST = 1;
    public static final int SORT1_ALBUM = 2;
    public static final int SORT2_GENRE = 3;
    public static final int SORT2_ALBUM = 4;
    public static final int SORT3_ARTIST = 5;
    public static final int SORT3_ALBUM = 6;
    public static final int SORT4_ARTIST = 7;
    public static final int SORT4_GENRE = -1;
    /**
     * Upper bound on the type GetCount accepts, one past SORT4_ARTIST.
     */
    public static final int NUM = 8;

    private List<List<BROWSING_EXT_INFO>> _browsingExtInfoLists = null;

    @Override
    public int Serialize(final OutputStream output)
    throws NotSerializableException
    {
        if (_browsingExtInfoLists == null) {
            return 0;
        }
        int serializedSize = 0;

        for (final List<BROWSING_EXT_INFO> list : _browsingExtInfoLists) {
            for (final IDapSerializable browsingExtInfo : list) {
                serializedSize += browsingExtInfo.Serialize(output);
            }
        }

        return serializedSize;
    }

    @Override
    public int GetSize()
    {
        if (_browsingExtInfoLists == null) {
            return 0;
        }
        int sizeBrowsingInfo = 0;

        for (final List<BROWSING_EXT_INFO> list : _browsingExtInfoLists) {
            sizeBrowsingInfo += list.size() * 8;
        }

        return sizeBrowsingInfo;
    }

    public void build(
            final List<DapTrack> sortedTrackInfoList,
            final List<Integer> genreBasicIdList,
            final List<Integer> artistBasicIdList,
            final List<Integer> albumBasicIdList,
            final List<Integer> trackBasicIdList,
            final DapStringTable[] stringTables)
    {
        _browsingExtInfoLists = new ArrayList<List<BROWSING_EXT_INFO>>();

        // Each lookup takes a position in sortedTrackInfoList and returns that track's name id
        // from a string table: index 1 for genre names, 2 for artist names and 3 for album names.
        final IGetNameId getGenreId = new IGetNameId() {
            @Override
            public int getNameId(final int trackId)
            {
                return stringTables[1].GetIndex(sortedTrackInfoList.get(trackId).getGenreName());
            }
        };

        final IGetNameId getArtistId = new IGetNameId() {
            @Override
            public int getNameId(final int trackId)
            {
                return stringTables[2].GetIndex(sortedTrackInfoList.get(trackId).getArtistName());
            }
        };

        final IGetNameId getAlbumId = new IGetNameId() {
            @Override
            public int getNameId(final int trackId)
            {
                return stringTables[3].GetIndex(sortedTrackInfoList.get(trackId).getAlbumName());
            }
        };

        // The SORT constants line up with this order when each call yields one list per lookup: 3
        // lists from the genre ids (0 to 2), 2 from the artist ids (3, 4) and 2 from the album ids
        // (5, 6).
        _browsingExtInfoLists.addAll(
                BROWSING_EXT_INFO.buildBrowsingExtList(
                        genreBasicIdList,
                        new IGetNameId[] {
                                getGenreId,
                                getArtistId,
                                getAlbumId }));
        _browsingExtInfoLists.addAll(
                BROWSING_EXT_INFO.buildBrowsingExtList(
                        artistBasicIdList,
                        new IGetNameId[] {
                                getGenreId,
                                getAlbumId }));
        _browsingExtInfoLists.addAll(
                BROWSING_EXT_INFO.buildBrowsingExtList(
                        albumBasicIdList,
                        new IGetNameId[] {
                                getArtistId,
                                getAlbumId }));

        // Only the artist list of the track-based build is kept (SORT4_ARTIST)
        final List<List<BROWSING_EXT_INFO>> listBuf = BROWSING_EXT_INFO.buildBrowsingExtList(
                trackBasicIdList,
                new IGetNameId[] {
                        getGenreId,
                        getArtistId });
        // Appended last, so it lands at index 7, SORT4_ARTIST, when the earlier calls produced
        // seven lists.
        _browsingExtInfoLists.add(listBuf.get(1));
    }

    /**
     * Example: GetCount(SORT4_GENRE) returns the size of list 0; a type of 8 or more, a type past
     * the stored lists, or any call before build returns 0.
     */
    public int GetCount(int type)
    {
        // SORT4 shares the SORT1 genre table
        if (type == SORT4_GENRE) {
            type = SORT1_GENRE;
        }

        return (type < NUM && _browsingExtInfoLists != null && type < _browsingExtInfoLists.size())
                ? _browsingExtInfoLists.get(type).size() : 0;
    }
}
