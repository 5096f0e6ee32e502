/*
 * Checks that backing up a folder that does not exist returns false and writes no zip, and that
 * restoring from that absent zip into a fresh folder also returns false.
 */
package com.EllaLin.util;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;

import static org.junit.Assert.assertFalse;

public class BackupRestoreUtilityTest {

    @Rule
    public TemporaryFolder temporary = new TemporaryFolder();

    @Test
    public void aMissingFolderOrZipGivesFalse() throws Exception {
        File zip = new File(temporary.getRoot(), "backup.zip");
        assertFalse(new BackupRestoreUtility().backupfolder(new File(temporary.getRoot(), "none"), zip));
        // A failed backup must leave no file behind, so the restore step below really runs against
        // a missing zip.
        assertFalse(zip.exists());
        assertFalse(new BackupRestoreUtility().restoreFolder(zip, temporary.newFolder("images")));
    }
}
