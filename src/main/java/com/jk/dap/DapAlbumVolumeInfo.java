/*
 * Holds one volume record per album, each with average and peak set to 0, and writes them in
 * order; GetSize counts 4 bytes per record. Before build runs, all three methods return 0.
 */
package com.jk.dap;

import com.jk.dap.primitives.ALBUM_VOLUME;

import java.io.NotSerializableException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class DapAlbumVolumeInfo
    implements IDapSerializable
{
    private List<ALBUM_VOLUME> _albumVolumeList = null;

    @Override
    public int Serialize(final OutputStream output)
    throws NotSerializableException
    {
        if (_albumVolumeList == null) {
            return 0;
        }
        int serializedSize = 0;

        for (final IDapSerializable albumVolume : _albumVolumeList) {
            serializedSize += albumVolume.Serialize(output);
        }

        return serializedSize;
    }

    @Override
    public int GetSize()
    {
        return _albumVolumeList == null ? 0 : _albumVolumeList.size() * 4;
    }

    /**
     * A zero or negative albumNum leaves an empty list, so Serialize writes nothing and GetSize
     * returns 0.
     */
    public void build(final List<DapTrack> sortedTrackInfoList, final int albumNum)
    {
        _albumVolumeList = new ArrayList<ALBUM_VOLUME>();
        for (int i = 0; i < albumNum; ++i) {
            final ALBUM_VOLUME albumVolume = new ALBUM_VOLUME();

            albumVolume.setAverage(0);
            albumVolume.setPeak(0);

            _albumVolumeList.add(albumVolume);
        }
    }

    public int GetCount()
    {
        return _albumVolumeList == null ? 0 : _albumVolumeList.size();
    }
}
