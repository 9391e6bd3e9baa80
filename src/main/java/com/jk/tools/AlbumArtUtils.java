/*
 * Loads album cover bitmaps from the Android media store for a given album id, either at full size
 * or downsampled toward a maximum edge length. Each public getAlbumArt first reads the album's
 * name from albums/<id>. It then queries every album row with that same name, ascending by _id,
 * into a LinkedHashMap of id to album_art file path. It tries the albumart content URI for the
 * requested id, then that id's file path, then the remaining ids in map order, stopping at the
 * first bitmap decoded. Missing files and OutOfMemoryError end an attempt with null rather than an
 * exception, so the search moves on.
 */
package com.jk.tools;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.FloatMath;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;

/**
 * Lint's FloatMath warning is silenced because the sized loaders round ratios with FloatMath.ceil.
 */
@SuppressLint("FloatMath")
public class AlbumArtUtils {

	/*
	 * for getAlbumArt(ContentResolver resolver, long id) and getAlbumArt(ContentResolver resolver, long id, int size)
	 */
	private static final String _selection_albumname = null;
	/**
	 * Only the album name is read from albums/<id>; the selection stays null because the id in the
	 * URI already picks the row.
	 */
	private static final String[] _projection_albumname = new String[] {
			"album",
	};
	/**
	 * Matching by name rather than id gathers every album id that shares the title, so art stored
	 * under a sibling id can still be found.
	 */
	private static final String _selection_albumart = "album=?";
	private static final String[] _projection_albumart = new String[] {
			"_id",
			"album_art",
	};
	/**
	 * Ascending _id sets the LinkedHashMap's iteration order, so the remaining ids are tried
	 * smallest first.
	 */
	private static final String _sortorder_albumart = "_id ASC";

	/**
	 * アルバムIDに対応したアルバムアートを取得します(アルバムに複数のアルバムIDがある場合、最小の値から検索)<br>
	 * <br>
	 * <b>注意：</b>この処理は毎回実行すると非効率なので、必ずキャッシュを行ってください。<br>
	 * 一度取得したBitmapを使い回す等。
	 *
	 * @param resolver
	 *            ContentResolver
	 * @param albumId
	 *            アルバムID(-1指定で取得しない)
	 * @return Bitmap(取得しない場合、null)
	 */
	public static Bitmap getAlbumArt(ContentResolver resolver, long albumId) {

		// albumIdが-1なら取得しない
		if(albumId == -1)
			return null;

		// アルバムIDからアルバム名の取得
		String album = null;
		Uri uri = ContentUris.withAppendedId(
				MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
				albumId);
		Cursor cur = null;
		try{
			cur = resolver.query(
					uri,
					_projection_albumname,
					_selection_albumname,
					null,
					null);
			// Exactly one row is required; zero rows or several leave album null, and the method
			// then returns null.
			if (cur != null && cur.getCount() == 1) {
				if(cur.moveToFirst())
					album = cur.getString(0);
			}
		}finally{
			// Closing in finally releases the cursor even when query or getString throws; the same
			// cur variable is reused for the second query.
			if (cur != null) {
				cur.close();
				cur = null;
			}
		}

		if(album == null)
			return null;

		// アルバム名に対応したアルバムIDとアルバムアートのマップを作成
		LinkedHashMap<Long, String> mAlbumIdMap = new LinkedHashMap<Long, String>();
		try{
			cur = resolver.query(
					MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
					_projection_albumart,
					_selection_albumart,
					new String[] {
						album,
					},
					_sortorder_albumart);
			if (cur != null && cur.getCount() > 0) {
				if(cur.moveToFirst()){
					do{
						long id_tmp = cur.getLong(0);
						String albumart_tmp = cur.getString(1);
						// Keys are the row _id and values the album_art path, which may be null;
						// getAlbumArtFromFile treats a null path as no art.
						mAlbumIdMap.put(id_tmp, albumart_tmp);
					}while(cur.moveToNext());
				}
			}
		}finally{
			if (cur != null) {
				cur.close();
				cur = null;
			}
		}

		// No rows for the name means there is nothing to try.
		if(mAlbumIdMap.size() == 0)
			return null;

		// 一度、albums/<albumId>でアルバムアートの取得を試みる(albums/<albumId>はすべてのアルバムIDに対応していないので駄目だったら次へ)
		Bitmap bm = null;
		// The requested id is tried first even if it was not among the rows returned by name; in
		// that case the map lookup below yields a null path.
		bm = getAlbumArtFromProvider(resolver, albumId);
		if(bm != null)
			return bm;

		// 取得できなければ、マップ内のこのアルバムIDに対応するアルバムアートファイルから取得
		bm = getAlbumArtFromFile(mAlbumIdMap.get(albumId));
		if(bm != null)
			return bm;

		// 取得できなければ、このアルバムIDをマップから削除
		mAlbumIdMap.remove(albumId);

		// 残りのアルバムIDで順にアルバムアートの取得を試みる
		// (ファイル、albums/<albumId>の順。どちらかで取得できた時点で終了)
		for(long id_tmp : mAlbumIdMap.keySet()){
			// In this unsized variant each remaining id is tried by file before provider. Example:
			// rows 5, 9, 12 and a request for 9 try provider 9, file 9, then file 5, provider 5,
			// file 12, provider 12.
			bm = getAlbumArtFromFile(mAlbumIdMap.get(id_tmp));
			if(bm != null)
				break;
			bm = getAlbumArtFromProvider(resolver, id_tmp);
			if(bm != null)
				break;
		}

		// bm holds the result of the last attempt, so it is null when every source failed.
		return bm;
	}

	/**
	 * Decodes full-size art through the provider's albumart/<id> URI; negative ids are skipped.
	 */
	private static Bitmap getAlbumArtFromProvider(
			ContentResolver resolver,
			long albumId){

		// albumIdが負なら取得しない
		if(albumId < 0)
			return null;

		// albums/<albumId>でアルバムアートの取得を試みる
		// ファイルが見つからないときも例外が発生し
		// その場合は、アルバムアートから取得する
		Bitmap bm = null;
		try {
			Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
			Uri albumArtUri = ContentUris.withAppendedId(sArtworkUri, albumId);
			// openFileDescriptor throws FileNotFoundException when there is no art for the id;
			// that exception is caught below and reported as null.
			ParcelFileDescriptor pfd = resolver.openFileDescriptor(albumArtUri, "r");
			if (pfd != null){
				try {
					FileDescriptor fd = pfd.getFileDescriptor();
					bm = BitmapFactory.decodeFileDescriptor(fd);
				} finally {
					try {
						// Closed in the inner finally so the descriptor is released whether or not
						// decoding succeeds; close errors are ignored.
						pfd.close();
					} catch (IOException e) {
						// do nothing
					}
				}
			}
		} catch (FileNotFoundException e) {
			// do nothing.
		} catch (OutOfMemoryError e) {
			// An image that exhausts memory yields null so the caller moves on to the next source.
			bm = null;
		}

		return bm;
	}

	/**
	 * Decodes the file at filePath at full size; a null path, a missing file or a memory failure
	 * all give null.
	 */
	private static Bitmap getAlbumArtFromFile(String filePath){

		// 画像ファイルの読み込み
		Bitmap bm = null;

		if(filePath == null)
			return null;

		InputStream is = null;

		try {
			// 取得
			is = new FileInputStream(filePath);
			bm = BitmapFactory.decodeStream(is);
		} catch (FileNotFoundException e) {
			// do nothing
		} catch (OutOfMemoryError e) {
			bm = null;
		} finally{
			if(is != null){
				try {
					is.close();
				} catch (IOException e) {
					// do nothing
				}
			}
		}

		return bm;
	}

	/**
	 * アルバムIDに対応したアルバムアートを取得します(アルバムに複数のアルバムIDがある場合、最小の値から検索)<br>
	 * <br>
	 * <b>注意：</b>この処理は毎回実行すると非効率なので、必ずキャッシュを行ってください。<br>
	 * 一度取得したBitmapを使い回す等<br>
	 * <b>注意：</b>sizeでリサイズするのみなので、sizeの値に関係なく、大きなサイズのbitmapを取得する場合があります
	 *
	 * @param resolver
	 *            ContentResolver
	 * @param albumId
	 *            アルバムID(-1指定で取得しない)
	 * @param size
	 *            リサイズするサイズ
	 * @return リサイズされたBitmap(取得しない場合、null)
	 */
	public static Bitmap getAlbumArt(ContentResolver resolver, long albumId, int size) {

		// albumIdが-1なら取得しない
		if(albumId == -1)
			return null;

		// アルバムIDからアルバム名の取得
		String album = null;
		// This does the same name lookup and builds the same id map as the unsized getAlbumArt;
		// only the loaders differ, taking size.
		Uri uri = ContentUris.withAppendedId(
				MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
				albumId);
		Cursor cur = null;
		try{
			cur = resolver.query(
					uri,
					_projection_albumname,
					_selection_albumname,
					null,
					null);
			if (cur != null && cur.getCount() == 1) {
				if(cur.moveToFirst())
					album = cur.getString(0);
			}
		}finally{
			if (cur != null) {
				cur.close();
				cur = null;
			}
		}

		if(album == null)
			return null;

		// アルバム名に対応したアルバムIDとアルバムアートのマップを作成
		LinkedHashMap<Long, String> mAlbumIdMap = new LinkedHashMap<Long, String>();
		try{
			cur = resolver.query(
					MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
					_projection_albumart,
					_selection_albumart,
					new String[] {
						album,
					},
					_sortorder_albumart);
			if (cur != null && cur.getCount() > 0) {
				if(cur.moveToFirst()){
					do{
						long id_tmp = cur.getLong(0);
						String albumart_tmp = cur.getString(1);
						mAlbumIdMap.put(id_tmp, albumart_tmp);
					}while(cur.moveToNext());
				}
			}
		}finally{
			if (cur != null) {
				cur.close();
				cur = null;
			}
		}

		if(mAlbumIdMap.size() == 0)
			return null;

		// 一度、albums/<albumId>でアルバムアートの取得を試みる(albums/<albumId>はすべてのアルバムIDに対応していないので駄目だったら次へ)
		Bitmap bm = null;
		bm = getAlbumArtFromProvider(resolver, albumId, size);
		if(bm != null)
			return bm;

		// 取得できなければ、マップ内のこのアルバムIDに対応するアルバムアートファイルから取得
		bm = getAlbumArtFromFile(mAlbumIdMap.get(albumId), size);
		if(bm != null)
			return bm;

		// 取得できなければ、このアルバムIDをマップから削除
		mAlbumIdMap.remove(albumId);

		// 残りのアルバムIDで順にアルバムアートの取得を試みる
		// (albums/<albumId>、ファイルの順。どちらかで取得できた時点で終了)
		for(long id_tmp : mAlbumIdMap.keySet()){
			// Unlike the unsized variant, this loop tries the provider before the file for each
			// remaining id.
			bm = getAlbumArtFromProvider(resolver, id_tmp, size);
			if(bm != null)
				break;
			bm = getAlbumArtFromFile(mAlbumIdMap.get(id_tmp), size);
			if(bm != null)
				break;
		}

		return bm;
	}
	/**
	 * A bounds-only decode measures the image, then a second decode of the same descriptor applies
	 * the chosen inSampleSize.
	 */
	private static Bitmap getAlbumArtFromProvider(
			ContentResolver resolver,
			long albumId,
			int size){

		// albumIdが負なら取得しない
		if(albumId < 0)
			return null;

		// albums/<albumId>でアルバムアートの取得を試みる
		// ファイルが見つからないときも例外が発生し
		// その場合は、アルバムアートから取得する
		Bitmap bm = null;
		ParcelFileDescriptor pfd = null;
		try {
			Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
			Uri albumArtUri = ContentUris.withAppendedId(sArtworkUri, albumId);
			pfd = resolver.openFileDescriptor(albumArtUri, "r");
			if (pfd != null){
				FileDescriptor fd = pfd.getFileDescriptor();
				BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
				bmpFactoryOptions.inJustDecodeBounds = true;
				BitmapFactory.decodeFileDescriptor(fd, null, bmpFactoryOptions);
				int heightRatio = 1;
				int widthRatio = 1;
				// Ratios stay 1 when both edges fit within size. Example: 1200x800 with size 300
				// gives heightRatio ceil(800/300)=3 and widthRatio ceil(1200/300)=4.
				if (bmpFactoryOptions.outHeight > size || bmpFactoryOptions.outWidth > size){
					heightRatio = (int) FloatMath.ceil((float)bmpFactoryOptions.outHeight / (float)size);
					widthRatio = (int) FloatMath.ceil((float)bmpFactoryOptions.outWidth / (float)size);
				}
				// The larger ratio wins so that both edges shrink toward size; in the example
				// inSampleSize becomes 4, giving about 300x200.
				if (heightRatio > 1 || widthRatio > 1){
					if (heightRatio > widthRatio){
						bmpFactoryOptions.inSampleSize = heightRatio;
					} else{
						bmpFactoryOptions.inSampleSize = widthRatio;
					}
				}
				// Turned back off so the second call allocates pixels instead of only reporting
				// bounds.
				bmpFactoryOptions.inJustDecodeBounds = false;
				bm = BitmapFactory.decodeFileDescriptor(fd, null, bmpFactoryOptions);
			}
		} catch (FileNotFoundException e) {
			// do nothing.
		} catch (OutOfMemoryError e) {
			bm = null;
		} finally {
			// pfd is declared outside the try so this finally can close it on every path,
			// including OutOfMemoryError.
			if (pfd != null) {
				try {
					pfd.close();
				} catch (IOException e) {
					// do nothing
				}
			}
		}

		return bm;
	}
	/**
	 * ファイルからBitmapインスタンスを生成し、返します
	 * @param filepath ファイルパス
	 * @param size 幅・高さの最大サイズ
	 * @return Bitmapインスタンス
	 */
	private static Bitmap getAlbumArtFromFile(String filepath, int size) {

		// 画像ファイルの読み込み
		if(filepath == null)
			return null;

		// Ratios start at 1, which means no subsampling when the image already fits.
		Bitmap bm = null;
		InputStream is = null;
		BitmapFactory.Options bmpFactoryOptions = null;
		int heightRatio = 1;
		int widthRatio = 1;

		try{
			is = new FileInputStream(filepath);
			bmpFactoryOptions = new BitmapFactory.Options();
			bmpFactoryOptions.inJustDecodeBounds = true;
			// Bounds-only pass: fills outWidth and outHeight without allocating pixels.
			BitmapFactory.decodeStream(is, null, bmpFactoryOptions);
			// Same ratio rule as the provider loader; a 1000x1000 file with size 256 gives both
			// ratios ceil(3.9)=4, so inSampleSize is 4.
			if (bmpFactoryOptions.outHeight > size || bmpFactoryOptions.outWidth > size){
				heightRatio = (int) FloatMath.ceil((float)bmpFactoryOptions.outHeight / (float)size);
				widthRatio = (int) FloatMath.ceil((float)bmpFactoryOptions.outWidth / (float)size);
			}
			if (heightRatio > 1 || widthRatio > 1){
				if (heightRatio > widthRatio){
					bmpFactoryOptions.inSampleSize = heightRatio;
				} else{
					bmpFactoryOptions.inSampleSize = widthRatio;
				}
			}
			bmpFactoryOptions.inJustDecodeBounds = false;
			// サイズ取得でストリームを読み進めたため、開き直してから読み込む
			try {
				is.close();
			} catch (IOException e) {
				// do nothing
			}
			is = new FileInputStream(filepath);
			// The reopened stream is decoded with the chosen inSampleSize and with
			// inJustDecodeBounds off.
			bm = BitmapFactory.decodeStream(is, null, bmpFactoryOptions);
		} catch (FileNotFoundException e) {
			bm = null;
		} catch (OutOfMemoryError e) {
			bm = null;
		} finally{
			// Closes whichever stream is open, which is the reopened one if reopening succeeded.
			if(is != null){
				try {
					is.close();
				} catch (IOException e) {
					// do nothing
				}
				is = null;
			}
		}

		return bm;
	}

}
