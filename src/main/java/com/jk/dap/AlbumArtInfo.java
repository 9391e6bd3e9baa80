/*
 * Holds one album-art image's album id, directory id, pixel width and height, byte size and path.
 * All values are set once in the constructor and only read afterwards.
 */
package com.jk.dap;

public class AlbumArtInfo {
	private long 	_albumId = 0;
	private int	_dirId  = 0;
	private int		_width	 = 0;
	private int		_height	 = 0;
	private long	_size	 = 0;
	private String _path	 = "";

	public AlbumArtInfo(
			long 	albumId,
			int		dirId,
			int		width,
			int		height,
			long	size,
			String	path
			){

		_albumId= albumId;
		_dirId	= dirId;
		_width	= width;
		_height	= height;
		_size	= size;
		_path	= path;
	}

	public int getDirId() { return _dirId; }
	public long getId() { return _albumId; }
	public int getWidth() { return _width; }
	public int getHeight() { return _height; }
	public long getSize() { return _size; }
	public String getPath() { return _path; }
}
