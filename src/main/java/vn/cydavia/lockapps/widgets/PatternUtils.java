/*
 * Turns a drawn pattern into the hex string that is stored and compared in place of the pattern
 * itself.
 */
package vn.cydavia.lockapps.widgets;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public class PatternUtils {
    /**
     * SHA-1 of the cells in drawing order, one byte (row * 3 + column) per cell, as lowercase hex.
     */
    public static String patternToSha1String(List<PatternView.Cell> pattern) {
        // An empty list hashes zero bytes.
        byte[] bytes = new byte[pattern.size()];
        for (int i = 0; i < bytes.length; i++) {
            PatternView.Cell cell = pattern.get(i);
            // Each cell becomes one byte from 0 to 8: row 1, column 2 gives 1 * 3 + 2 = 5.
            bytes[i] = (byte) (cell.getRow() * 3 + cell.getColumn());
        }
        try {
            byte[] hash = MessageDigest.getInstance("SHA-1").digest(bytes);
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                // Each of the 20 hash bytes becomes two lowercase hex digits, 40 characters in
                // all; the mask keeps negative bytes from printing as ffffff..
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must support SHA-1, so this is not expected to run.
            throw new RuntimeException(e);
        }
    }
}
