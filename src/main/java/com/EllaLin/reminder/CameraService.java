package com.EllaLin.reminder;

import android.app.Service;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Environment;
import android.os.IBinder;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Started by the lock dialogs on a wrong entry when key_capture_photo is on: takes one picture with
 * the front camera into DiaryFakeImage on external storage, the folder AllFakeAttempImage lists,
 * then releases the camera and stops.
 */
public class CameraService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            takePicture();
        } catch (Exception e) {
            e.printStackTrace();
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    private void takePicture() throws Exception {
        int frontId = -1;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                frontId = i;
            }
        }
        if (frontId == -1) {
            stopSelf();
            return;
        }
        final Camera camera = Camera.open(frontId);
        try {
            camera.setPreviewTexture(new SurfaceTexture(0));
            camera.startPreview();
        } catch (Exception e) {
            camera.release();
            throw e;
        }
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera cam) {
                try {
                    File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                            + "/DiaryFakeImage");
                    folder.mkdirs();
                    FileOutputStream out = new FileOutputStream(
                            File.createTempFile("Intruder_", ".jpg", folder));
                    out.write(data);
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    camera.release();
                    stopSelf();
                }
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
