/*
 * Builds the album section from sorted album ids and writes it as name records, then the shared
 * name table, then three album track id lists as words. build must run first: until it sets all
 * three fields, Serialize, GetSize and GetCount all return 0. GetSize adds up the same three parts
 * Serialize writes, counting 16 bytes per name record and 2 per track id.
 */
package com.jk.dap;

import com.jk.dap.primitives.NAME_INFO;

import java.io.IOException;
import java.io.NotSerializableException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class DapAlbumInfo
    implements IDapSerializable
{
    private List<NAME_INFO> _nameInfoList = null;
    private DapStringTable _albumNameTable = null;
    private List<List<Integer>> _sortedTrackIdList = null;

    /**
     * The order matters to whoever reads the output: records first, then the table, then the id
     * lists in the order build added them (album 1, 2, 3). An IOException while writing ids
     * surfaces as NotSerializableException, the only checked exception this method declares.
     */
    @Override
    public int Serialize(final OutputStream output)
    throws NotSerializableException
    {
        if (_nameInfoList != null && _albumNameTable != null && _sortedTrackIdList != null) {
            int serializedSize = 0;

            for (final IDapSerializable nameInfo : _nameInfoList) {
                serializedSize += nameInfo.Serialize(output);
            }

            serializedSize += _albumNameTable.Serialize(output);

            try {
                for (final List<Integer> list : _sortedTrackIdList) {
                    for (final int value : list) {
                        serializedSize += SerializeUtilities.serializeWord(output, value);
                    }
                }
            } catch (final IOException e) {
                throw new NotSerializableException();
            }

            return serializedSize;
        }

        return 0;
    }

    /**
     * Example: 4 records, a 100-byte table and id lists of 10, 10 and 10 entries give 4*16 + 100 +
     * 30*2 = 224.
     */
    @Override
    public int GetSize()
    {
        if (_nameInfoList != null && _albumNameTable != null && _sortedTrackIdList != null) {
            int sizeTrackId = 0;

            for (final List<Integer> list : _sortedTrackIdList) {
                sizeTrackId += list.size();
            }

            return _nameInfoList.size() * 16
                 + _albumNameTable.GetSize()
                 + sizeTrackId * 2;
        }

        return 0;
    }

    public void build(
            final List<DapTrack> sortedTrackInfoList,
            final List<Integer> sortedAlbumIdList,
            final DapStringTable nameTable,
            final List<Integer> sortedAlbum1TrackIdList,
            final List<Integer> sortedAlbum2TrackIdList,
            final List<Integer> sortedAlbum3TrackIdList)
    {
        // The callback receives an id from sortedAlbumIdList and uses it as a position in
        // sortedTrackInfoList, so each id must be a valid index there; that track's album name is
        // the name recorded.
        _nameInfoList = NAME_INFO.buildNameList(
                sortedAlbumIdList,
                new IGetName() {
                    @Override
                    public String getName(final int trackId)
                    {
                        return sortedTrackInfoList.get(trackId).getAlbumName();
                    }
                },
                nameTable);
        // The table is kept by reference, so Serialize and GetSize see its state at the time they
        // run, not at build time.
        _albumNameTable = nameTable;
        // The lists are stored in this order, and Serialize writes them in the same order.
        _sortedTrackIdList = new ArrayList<List<Integer>>();
        _sortedTrackIdList.add(sortedAlbum1TrackIdList);
        _sortedTrackIdList.add(sortedAlbum2TrackIdList);
        _sortedTrackIdList.add(sortedAlbum3TrackIdList);
    }

    public int GetCount()
    {
        return _nameInfoList == null ? 0 : _nameInfoList.size();
    }
}
