/*
 * Turns a path below a root directory into the short names that the native "shortname" library
 * reports for each component, re-encoded as single CP437 bytes and upper-cased. The constructor
 * does the translation and keeps the folder part and the file name as byte arrays, which the
 * getters decode with ISO-8859-1 so each byte becomes one character. initialize decides once
 * whether short names work on the device, either by reusing a status saved for the current build
 * fingerprint or by probing external storage with a test file. isAvailable combines that result
 * with whether the library loaded, and the getters return empty strings when it is false.
 */
package com.jk.dap;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.jk.openlink.controller.JK_Log;
import com.jk.tools.Cp437;
import com.jk.tools.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class ShortNameTranslator {
    private byte[] _folderName = null;
    private byte[] _fileName = null;
    /**
     * Cleared when the library fails to load; the constructor then returns at once, leaving both
     * names null.
     */
    private static boolean _isLibraryAvailable = true;
    /**
     * Starts true, so until initialize records a probe result, isAvailable reflects only the
     * library load.
     */
    private static boolean _isVerifyAvailable = true;
    private static final String TAG = ShortNameTranslator.class.getSimpleName();
    private static final boolean DEBUG = false;

    /**
     * 未検証（検証結果なし）
     */
    private static final int STATUS_INVALID = 0x00;
    /** 利用可能 */
    private static final int STATUS_AVAILABLE = 0x01;
    /** 利用不可能 */
    private static final int STATUS_UNAVAILABLE = 0x02;

    /** OSのフィンガープリント  */
    public static final String PREFERENCE_KEY_OS_FINGER_PRINT = "OS Finger Print";
    /** ショートファイル名サポートフラグ */
    public static final String PREFERENCE_KEY_SHORTNAME_SUPPORT_FLAG = "Shortname Support Flag";


    static {
        try {
            System.loadLibrary("shortname");
        } catch (UnsatisfiedLinkError e) {
            JK_Log.GeneralLog_e(TAG, "<<<<<<<<<< loadLibrary failed >>>>>>>>>>\n", e);
            _isLibraryAvailable = false;
        }
    }

    /**
     * ショートファイル名の変換の可能確認のためにファイルを作成する
     * ** 戻り値 **
     * {
     *   {@link #STATUS_INVALID} ファイルを作成できなかった、または例外が発生した。
     *   {@link #STATUS_AVAILABLE} 変換可能だった。
     *   {@link #STATUS_UNAVAILABLE} 変換できなかった。
     * }
     */
    private static int verifyMountOption() {

        File dummy = null;
        /* ASCII以外の文字を含むファイル名を使用する */
        String dummyFolderName = "/jvc.dap";
        // A non-ASCII name makes the probe go through the encoding conversion path.
        String dummyFileName = "/\u00e3\u0192\u2020\u00e3\u201a\u00b9\u00e3\u0192\u02c6.txt";
        String rawFile;

        try {
            rawFile = Environment.getExternalStorageDirectory().toString() + dummyFolderName;
            checkAndCreateDirectory(rawFile);
            rawFile +=  dummyFileName;
            dummy = new File(rawFile);
            // createNewFile also returns false when the file already exists, which ends the probe
            // with STATUS_INVALID.
            boolean isSuccess = dummy.createNewFile();
            if(!isSuccess) {
                JK_Log.GeneralLog_v(TAG, "Can't create new file", DEBUG);
                return STATUS_INVALID;
            }

            ShortNameTranslator name = new ShortNameTranslator(rawFile,
                    Environment.getExternalStorageDirectory().getPath());
            String shortFolderName = name.getFolderName();
            String shortFileName = name.getFileName();
            /* 取得できなかった場合は、サポートしていない */
            if(shortFolderName.equals("") || shortFileName.equals("")) {
                return STATUS_UNAVAILABLE;
            }
            // The folder part begins and ends with '/', so joining the storage root, folder and
            // file gives the full short path, e.g. root + "/X/" + "Y".
            shortFolderName += shortFileName;
            String fullPath = Environment.getExternalStorageDirectory().toString() + shortFolderName;
            File shortNameFile = new File(fullPath);
            // The short path resolves only if the file system accepts short names, so its
            // existence decides the status.
            boolean isExist = shortNameFile.exists();
            return isExist ?
                    STATUS_AVAILABLE :
                    STATUS_UNAVAILABLE;
        } catch(UnsupportedEncodingException e) {
            /* DO NOTHING */
        } catch(IOException e){
            /* DO NOTHING */
        } finally {
            // Runs on every exit, including the early returns, so the test file is removed each
            // time; the folder is left in place.
            if(dummy != null && dummy.exists()) {
                dummy.delete();
            }
        }
        return STATUS_INVALID;
    }

    /**
     * ディレクトリを確認、作成する
     * @param directories 結合された文字列のパス
     * @throws IOException IO関係のメソッドからの例外
     */
    private static void checkAndCreateDirectory(String directories) throws IOException {
        // For example "/a/b" splits into "", "a" and "b", so /a and then /a/b are created if
        // missing; a string of only slashes splits into nothing and fails.
        String[] split = directories.split("/");
        /* @see {@link File#mkdir()} ルートは存在しているので、mkdir()できない */
        String path = "";
        if(split.length <= 0) {
            throw new IOException();
        }

        for (int i = 0; i< split.length; ++i) {
            String s = split[i];
            if(s.equals("")) {
                /* 先頭の「/」を考慮 */
                continue;
            }
            path += "/" + s;
            File dir = new File(path);
            if(dir.exists()) {
                continue;
            }
            boolean isSuccess = dir.mkdir();

            if(!isSuccess) {
                throw new IOException();
            }
        }
    }

    /**
     * 初期化を行う
     */
    public static void initialize(Context c) {
        // 保存されている検証ステータスを取り出す
        int status = getStatusVerification(c);
        if (status != STATUS_INVALID) {
            _isVerifyAvailable = (status == STATUS_AVAILABLE) ? true : false;
            return;
        }
        // 保存されている検証ステータスがないので確認する
        status = verifyMountOption();
        // An inconclusive probe is not saved, so _isVerifyAvailable keeps its value and the next
        // call probes again.
        if (status == STATUS_INVALID) {
            return;
        }
        _isVerifyAvailable = (status == STATUS_AVAILABLE) ? true : false;
        setStatusVerification(c, status);
    }

    /**
     * 検証ステータスを取り出す
     * @param context
     * @return 検証ステータス
     */
    private static int getStatusVerification(Context context) {
        final SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
        final String fingerPrint = preference.getString(PREFERENCE_KEY_OS_FINGER_PRINT, null);
        // A missing or changed build fingerprint makes any saved flag stale; otherwise the saved
        // flag is returned, defaulting to 0, which equals STATUS_INVALID.
        if (fingerPrint == null || fingerPrint.equals("") || !Build.FINGERPRINT.equals(fingerPrint)) {
            return STATUS_INVALID;
        }
        return preference.getInt(PREFERENCE_KEY_SHORTNAME_SUPPORT_FLAG, 0);
    }

    /**
     * 検証ステータスを保存する
     * @param context
     * @param permission
     */
    private static void setStatusVerification(Context context, int permission) {
        final SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
        final SharedPreferences.Editor editor = preference.edit();
        editor.putString(PREFERENCE_KEY_OS_FINGER_PRINT, Build.FINGERPRINT);
        boolean commit = editor.commit();
        if (commit) {
            editor.putInt(PREFERENCE_KEY_SHORTNAME_SUPPORT_FLAG, permission);
            editor.commit();
        }
    }


    public static boolean isAvailable() {
        return  _isVerifyAvailable && _isLibraryAvailable;
    }

    private native  byte[] getShortName(String folderPath, String name);

    public ShortNameTranslator(String targetFileName, String rootPath) {

        if(!_isLibraryAvailable) {
            return;
        }

        // Index 0 is the empty piece before the leading slash, so matching starts at 1; target
        // "/s/0/a/b.txt" with root "/s/0" stops at j = 3 with currentPath "/s/0".
        String[] targetFileNameList = targetFileName.split("\\/");
        String[] rootPathList = rootPath.split("\\/");
        String currentPath = "";

        if(targetFileNameList.length == 0 || rootPathList.length == 0) {
            return;
        }

        int j = 1;
        for(; j < rootPathList.length && j < targetFileNameList.length; ++j) {
            if(targetFileNameList[j].equals(rootPathList[j])) {
                currentPath += "/" + targetFileNameList[j];
            } else {
                break;
            }
        }

        // ショートネームに変換
        List<byte[]> shortNameList = new ArrayList<byte[]>();
        try {
            // Each remaining component is looked up relative to the path built so far, so in the
            // example "a" is looked up in "/s/0" and "b.txt" in "/s/0/a".
            for(int i = j ; i < targetFileNameList.length; ++i) {
                byte[] to = getShortName(currentPath, targetFileNameList[i]);
                // The native result is read as UTF-8 and re-encoded as UTF-16BE, so that uni2cp437
                // can map each two-byte unit to one CP437 byte.
                byte[] to2 = new String(to, "UTF8").getBytes("UTF-16BE");
                byte[] to3 = uni2cp437(to2);
                shortNameList.add(to3);
                currentPath += "/" + targetFileNameList[i];
            }
        }catch (UnsupportedEncodingException e) {
            /* DO NOTHING */
        }catch(IOException e) {
            /* DO NOTHING */
        }

        // A failure partway keeps the components already translated; if none were translated, both
        // names stay null and the getters return empty strings.
        if(shortNameList.size() == 0) {
            return;
        }

        /* 末尾がファイル名なのでフォルダ名は一つ引いた値 */
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] slash = new byte[1];
        slash[0] = 0x2F;

        try {
            // Every entry but the last is a folder preceded by '/', and a final '/' closes the
            // folder part; entries X and Y give folder "/X/" and file "Y", and a single entry
            // gives folder "/".
            for (int i = 0; i < shortNameList.size() - 1; ++i) {
                baos.write(slash);
                baos.write(shortNameList.get(i));
            }
            baos.write(slash);
            _folderName = StringUtils.upperAlphabets(baos.toByteArray());
            _fileName = StringUtils.upperAlphabets(shortNameList.get(shortNameList.size() - 1));
        } catch (IOException e) {
            /* DO NOTHING */
        }
    }

    /**
     * Reads the input as high and low byte pairs, so 2n bytes yield n CP437 bytes.
     */
    private byte[] uni2cp437(byte[] to) {
        byte[] ret = new byte[to.length / 2];
        int c = 0, pos = 0;

        while(pos < to.length) {
            ret[c++] = Cp437.lookup(to[pos], to[pos+1]);
            pos = pos + 2;
        }
        return ret;
    }


    /**
     * Returns "" when isAvailable is false or translation failed; ISO-8859-1 maps each stored byte
     * to the char of the same value.
     */
    public String getFolderName(){
        if(!isAvailable() || _folderName == null){
            return "";
        }
        String s = "";
        try {
            s = new String(this._folderName, "ISO8859-1");
        } catch (UnsupportedEncodingException e) {
            /* DO NOTHING */
        }
        return s;
    }

    public String getFileName(){
        if(!isAvailable() || _fileName == null){
            return "";
        }
        String s = "";
        try {
            s = new String(this._fileName, "ISO8859-1");
        } catch (UnsupportedEncodingException e) {
            /* DO NOTHING */
        }
        return s;
    }
}
