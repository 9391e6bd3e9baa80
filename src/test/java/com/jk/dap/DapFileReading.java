package com.jk.dap;

import java.io.IOException;
import java.io.RandomAccessFile;

/** What the DAP file tests share: reading a written music.dap as the receiver does. */
abstract class DapFileReading {

    /** The music.dap being read. */
    RandomAccessFile f;

    int w(long at) throws IOException {
        return SerializeUtilities.getShort(f, at) & 0xFFFF;
    }

    long dw(long at) throws IOException {
        return SerializeUtilities.getInt(f, at) & 0xFFFFFFFFL;
    }

    /** The string that the DAPSTR at {@code at} points to in the string table at {@code table}. */
    String str(long at, long table) throws IOException {
        int length = w(at);
        int code = w(at + 2);
        byte[] b = new byte[Math.max(0, length - code)];
        f.seek(table + dw(at + 4));
        f.readFully(b);
        return new String(b, code == 2 ? "UTF-16LE" : "ISO-8859-1");
    }
}
