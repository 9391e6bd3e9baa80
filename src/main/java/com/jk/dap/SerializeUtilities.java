/*
 * Converts unsigned values to and from little-endian byte layouts. The serialize methods write 1-,
 * 2- or 4-byte fields to an OutputStream and return the number of bytes written, and the get
 * methods read fields back from a RandomAccessFile. Writers clamp any value above a field's
 * maximum to that maximum before splitting it into bytes. Readers reverse the bytes they read and
 * let DataInputStream decode them as big-endian, which yields the little-endian value. A DAPSTR
 * record is always eight bytes: a word length, a word code size and a dword offset, in that order.
 */
package com.jk.dap;

import com.jk.dap.primitives.DAPSTR;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public class SerializeUtilities {

    /**
     * Largest values that fit in 4, 2 and 1 unsigned bytes; the trans methods clamp larger inputs
     * to these.
     */
    private static final long MAX_DWORD = 0xFFFFFFFFL;
    private static final int MAX_WORD = 0xFFFF;
    private static final int MAX_BYTE = 0xFF;
    /**
     * Bytes in one serialized DAPSTR record: two 2-byte words plus one 4-byte dword.
     */
    public static final int DAPSTR_SIZE = 8;

    public static int serializeDword(OutputStream out, long data) throws IOException {
        out.write(transDword(data));
        return 4;
    }

    /**
     * Puts the least significant byte first, so 0x12345678 becomes 78 56 34 12, while 0x100000000
     * is first clamped and gives FF FF FF FF.
     */
    private static byte[] transDword(long data) {
        if (data > MAX_DWORD) {
            data = MAX_DWORD;
        }
        byte[] result = new byte[4];
        result[0] = (byte) (data & 0xFF);
        result[1] = (byte) ((data & 0xFF00) >> 8);
        result[2] = (byte) ((data & 0xFF0000) >> 16);
        result[3] = (byte) ((data & 0xFFFFFFFF) >> 24);
        return result;
    }

    public static int serializeWord(OutputStream out, int data) throws IOException {
        out.write(transWord(data));
        return 2;
    }

    private static byte[] transWord(int data) {
        if (data > MAX_WORD) {
            data = MAX_WORD;
        }
        byte[] result = new byte[2];
        result[0] = (byte) (data & 0xFF);
        result[1] = (byte) ((data & 0xFF00) >> 8);
        return result;
    }

    public static int serializeWords(OutputStream out, int[] data) throws IOException {
        out.write(transWords(data));
        // Each element becomes exactly two bytes, so the count is twice the array length; an empty
        // array writes nothing and returns 0.
        return data.length * 2;
    }

    private static byte[] transWords(int[] data) {
        byte[] result = new byte[data.length * 2];
        byte[] tmp;
        for (int i = 0; i < data.length; i++) {
            int item = data[i];
            if (item > MAX_WORD) {
                item = MAX_WORD;
            }
            tmp = transWord(item);
            result[i * 2] = tmp[0];
            result[i * 2 + 1] = tmp[1];
        }

        return result;
    }

    public static int serializeByte(OutputStream out, int data) throws IOException {
        out.write(transByte(data));
        return 1;
    }

    private static byte[] transByte(int data) {
        if (data > MAX_BYTE) {
            data = MAX_BYTE;
        }
        byte[] result = new byte[1];
        result[0] = (byte) (data & 0xFF);
        return result;
    }

    public static int serializeBytes(OutputStream out, int[] data) throws IOException {
        out.write(transBytes(data));
        return data.length;
    }

    private static byte[] transBytes(int[] data) {
        byte[] result = new byte[data.length];
        int item;
        for (int i = 0; i < data.length; i++) {
            item = data[i];
            if (item > MAX_BYTE) {
                item = MAX_BYTE;
            }
            result[i] = transByte(item)[0];
        }

        return result;
    }

    /**
     * Field order here must match getDapStr, which reads length, code size and offset back in the
     * same sequence.
     */
    public static int serializeDAPSTR(OutputStream out, DAPSTR data) throws IOException {
        out.write(transWord(data.getLength()));
        out.write(transWord(data.getCodeSize()));
        out.write(transDword(data.getOffset()));
        return DAPSTR_SIZE;
    }
    
    /**
     * Reverses byte order, e.g. {01, 00, 00, 00} becomes {00, 00, 00, 01}.
     */
    private static byte[] translateEndian(byte[] source) {
        byte[] destination = new byte[source.length];
        
        for(int i = 0; i < source.length; i++){
            destination[i] = source[source.length - (i+1)];
        }
        return destination;
    }

    /**
     * Reads four bytes at the current file position as a little-endian int, so bytes 01 00 00 00
     * give 1.
     */
    public static int getInt(RandomAccessFile in) throws IOException {
        byte[] buffer1 = new byte[4];
        in.read(buffer1, 0, 4);
        byte[] buffer2 = translateEndian(buffer1);
        DataInputStream input = new DataInputStream(new ByteArrayInputStream(buffer2));        
        return input.readInt();
    }

    public static int getInt(RandomAccessFile in, long offset) throws IOException {
        in.seek(offset);
        return getInt(in);
    }
    
    public static short getShort(RandomAccessFile in) throws IOException {
        byte[] buffer1 = new byte[2];
        in.read(buffer1, 0, 2);
        byte[] buffer2 = translateEndian(buffer1);
        DataInputStream input = new DataInputStream(new ByteArrayInputStream(buffer2));
        return input.readShort();
    }

    public static short getShort(RandomAccessFile in, long offset) throws IOException {
        in.seek(offset);
        return getShort(in);
    }
    
    public static DAPSTR getDapStr(RandomAccessFile in) throws IOException {
        DAPSTR dapStr = new DAPSTR();
        dapStr.setLength(getShort(in));
        dapStr.setCodeSize(getShort(in));
        dapStr.setOffset(getInt(in));
        return dapStr;
    }

    /**
     * Only the first read seeks; the next reads continue where it stopped, so the record is the
     * eight consecutive bytes starting at offset.
     */
    public static DAPSTR getDapStr(RandomAccessFile in, long offset) throws IOException {
        DAPSTR dapStr = new DAPSTR();
        dapStr.setLength(getShort(in, offset));
        dapStr.setCodeSize(getShort(in));
        dapStr.setOffset(getInt(in));
        return dapStr;
    }
    
    /**
     * Decodes size bytes at offset as UTF-16LE, two bytes per character, so size should be even.
     */
    public static String getString(RandomAccessFile in, long offset, int size) throws IOException{
        byte[] buffer = new byte[size];
        in.seek(offset);
        in.read(buffer, 0, size);
        return new String(buffer, "UTF-16LE");
    }
}
