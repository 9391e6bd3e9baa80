/*
 * Builds the artist section the same way as the album section: name records for the sorted artist
 * ids, the shared artist name table, then two artist track id lists written as words. Nothing is
 * written or counted until build has set all three fields. GetSize sums the same parts Serialize
 * writes, at 16 bytes per record and 2 per track id.
 */
package com.jk.dap;

import com.jk.dap.primitives.NAME_INFO;

import java.io.IOException;
import java.io.NotSerializableException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class DapArtistInfo
    implements IDapSerializable
{
    private List<NAME_INFO> _nameInfoList = null;
    private DapStringTable _artistNameTable = null;
    private List<List<Integer>> _sortedTrackIdList = null;

    /**
     * Records come first, then the table, then the id lists in the order build added them; an
     * IOException on the id writes surfaces as NotSerializableException.
     */
    @Override
    public int Serialize(final OutputStream output)
    throws NotSerializableException
    {
        if (_nameInfoList != null && _artistNameTable != null && _sortedTrackIdList != null) {
            int serializedSize = 0;

            for (final IDapSerializable nameInfo : _nameInfoList) {
                serializedSize += nameInfo.Serialize(output);
            }

            serializedSize += _artistNameTable.Serialize(output);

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
     * Example: 3 records, an 80-byte table and id lists of 7 and 7 entries give 3*16 + 80 + 14*2 =
     * 156.
     */
    @Override
    public int GetSize()
    {
        if (_nameInfoList != null && _artistNameTable != null && _sortedTrackIdList != null) {
            int sizeTrackId = 0;

            for (final List<Integer> list : _sortedTrackIdList) {
                sizeTrackId += list.size();
            }

            return _nameInfoList.size() * 16
                 + _artistNameTable.GetSize()
                 + sizeTrackId * 2;
        }

        return 0;
    }

    public void build(
            final List<DapTrack> sortedTrackInfoList,
            final List<Integer> sortedArtistIdList,
            final DapStringTable nameTable,
            final List<Integer> sortedArtist1TrackIdList,
            final List<Integer> sortedArtist2TrackIdList)
    {
        // Each id from sortedArtistIdList is used as a position in sortedTrackInfoList, and that
        // track's artist name is the one recorded.
        _nameInfoList = NAME_INFO.buildNameList(
                sortedArtistIdList,
                new IGetName() {
                    @Override
                    public String getName(final int trackId)
                    {
                        return sortedTrackInfoList.get(trackId).getArtistName();
                    }
                },
                nameTable);
        // Kept by reference, so the table's state when Serialize runs is what gets written.
        _artistNameTable = nameTable;
        _sortedTrackIdList = new ArrayList<List<Integer>>();
        _sortedTrackIdList.add(sortedArtist1TrackIdList);
        _sortedTrackIdList.add(sortedArtist2TrackIdList);
    }

    public int GetCount()
    {
        return _nameInfoList == null ? 0 : _nameInfoList.size();
    }
}
