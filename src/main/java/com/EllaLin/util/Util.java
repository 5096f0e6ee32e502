package com.EllaLin.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.EllaLin.R;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.SecureRandom;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class Util {

    /**
     * True while MainActivity should ask for the lock when it comes to the front. MainActivity
     * sets it when it leaves the front; the app's own screens clear it when they open, so coming
     * back from them does not ask again.
     */
    public static boolean handle_lock = true;

    /**
     * File path of a picked image or audio: a file uri gives its own path, a content uri the
     * MediaStore data column. Null when it cannot be found.
     */
    public String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file uri has no MediaStore row to query, so its path is used as it is.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        // A null cursor or one with no rows leaves path null.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        return path;
    }

    /**
     * Writes the bitmap as a PNG file with a new name into the app's image folder on external
     * storage and gives its path, or null when it cannot be written.
     */
    public String saveBitmap(Bitmap bitmap, Context context) {
        try {
            // If the folder cannot be made, for example because a plain file has that name,
            // createTempFile throws and null is returned.
            File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/" + context.getResources().getString(R.string.image_folder_name));
            if (!folder.exists()) {
                folder.mkdirs();
            }
            // createTempFile adds a random part to the name, giving Drawing_<digits>.png, so each
            // save gets its own file and none is overwritten.
            File file = File.createTempFile("Drawing_", ".png", folder);
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A password or PIN lock is stored as "salt:hash": a random hex salt and the hex PBKDF2 hash of
     * the secret with it, so the preferences never hold the secret itself.
     */
    public static String hashSecret(String secret) {
        byte[] random = new byte[16];
        new SecureRandom().nextBytes(random);
        // %032x pads to 32 hex digits even when the leading random bytes are zero, which the exact
        // pattern in matchesSecret requires.
        String salt = String.format("%032x", new BigInteger(1, random));
        return salt + ":" + pbkdf2(secret, salt);
    }

    /**
     * True when the entered secret matches the stored one. A stored value that is not in the
     * "salt:hash" form is a plain secret kept by an earlier version and is compared as it is.
     */
    public static boolean matchesSecret(String secret, String stored) {
        // Only the exact shape counts as hashed: 32 hex digits, a colon, then 64 hex digits. A
        // null stored value never matches.
        if (stored == null || !stored.matches("[0-9a-f]{32}:[0-9a-f]{64}")) {
            return secret.equals(stored);
        }
        String salt = stored.substring(0, 32);
        // Hashes the entry again with the stored salt and compares the whole "salt:hash" string.
        return stored.equals(salt + ":" + pbkdf2(secret, salt));
    }

    private static String pbkdf2(String secret, String salt) {
        try {
            // 10000 iterations with a 256-bit output, which is 32 bytes or 64 hex digits. The
            // salt's hex text, not its raw bytes, goes into PBKDF2, so both hashing and checking
            // must pass the same string.
            byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(
                    new PBEKeySpec(secret.toCharArray(), salt.getBytes("UTF-8"), 10000, 256)).getEncoded();
            return String.format("%064x", new BigInteger(1, hash));
        } catch (Exception e) {
            // Raised as an unchecked error, so a failure to hash can never turn into a false
            // match.
            throw new IllegalStateException(e);
        }
    }
}
