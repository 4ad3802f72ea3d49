/*
 * Exchanges commands and whole files over a pair of byte streams with a peer that uses the same
 * framing. A command is a writeUTF string, and a file is an 8-byte length followed by exactly that
 * many raw bytes. Both sides must call matching methods in the same order, since nothing in the
 * stream marks which kind of message comes next.
 */
package tordelin.lib;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.IOUtils;

/**
 * 简单驱动接口, 通过streamCmd协议和接收方沟通.
 * 可以发送名令;发送文件;
 */
public class StreamCmdProcotol {
    private static final String CMD_SYNC = "sync";
    InputStream mIs = null;
    OutputStream mOs = null;
    DataOutputStream mDos = null;
    DataInputStream mDis = null;

    public StreamCmdProcotol(InputStream is, OutputStream os) {
        this.mIs = is;
        this.mOs = os;
        // DataInputStream and DataOutputStream hold no buffer of their own, so raw copies through
        // mIs and mOs stay in step with the framed reads and writes.
        this.mDos = new DataOutputStream(os);
        this.mDis = new DataInputStream(is);
    }

    /**
     * Returns the copy time in milliseconds.
     */
    public long sendFile(File fd) throws IOException {
        if (!fd.exists()) {
            throw new IOException("file doesn't exits");
        }
        mDos.writeLong(fd.length());
        long startMillis = System.currentTimeMillis();
        try (FileInputStream fis = new FileInputStream(fd)) {
            IOUtils.copyLarge(fis, mOs,0,fd.length());
        }
        // 1代表跟不上时钟精确度, size太小,造成0了,当不存在.
        return Math.max(1, System.currentTimeMillis() - startMillis);
    }

    public long receiveFile(File fd) throws IOException {
        if (fd ==null) {
            throw new NullPointerException();
        }

        // The sender's length decides how many bytes are taken from the stream; an existing fd is
        // overwritten.
        long length = mDis.readLong();

        long startMillis = System.currentTimeMillis();
        try (FileOutputStream fos = new FileOutputStream(fd)) {
            // copyLarge stops early if the stream ends before length bytes have arrived.
            IOUtils.copyLarge(mIs,fos,0,length);
        }
        // 1代表跟不上时钟精确度, size太小,造成0了,当不存在.
        return Math.max(1, System.currentTimeMillis() - startMillis);
    }

    public void sendCmd(String cmd) throws IOException {
        // writeUTF sends a 2-byte length and then modified UTF-8, so a command is limited to 65535
        // encoded bytes.
        mDos.writeUTF(cmd);
    }

    /**
     * Blocks until a full command arrives; readUTF throws EOFException if the stream ends first.
     */
    public String readCmd() throws IOException {
        return mDis.readUTF();
    }


}
