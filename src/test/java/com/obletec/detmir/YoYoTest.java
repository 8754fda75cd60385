/*
 * Covers the YoYo card screens reached from tab 1: the balance check and the card photo. Balance
 * tests type a number, tap check, then read the result text or the alert. Photo tests register
 * Media as the MediaStore provider before launch, so camera output Uris and gallery Uris map back
 * to real files on Robolectric's external storage. They then run the camera, gallery and preview
 * activities by hand, taking each intent the app started and feeding its result back to
 * YoYoActivity. Results are checked against the bytes of the stored card image and the size of the
 * bitmap shown.
 */
package com.obletec.detmir;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvifen.detmir.App;
import com.belvifen.detmir.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public class YoYoTest extends ShopTestCase {

    // ---------------------------------------------------------------------------------------------
    // Balance

    private EditText openBalance() {
        start();
        tab(1);
        // Menu item 0 opens the balance screen in place, inside MainActivity.
        click(R.id.yoyomenu_item0);
        return waitShown(R.id.yoyo_cardnum);
    }

    private void check(EditText input, String number) {
        input.setText(number);
        click(R.id.yoyo_btncheck);
    }

    private String result() {
        return ((TextView) waitShown(R.id.yoyo_result)).getText().toString();
    }

    @Test
    public void balanceOfAKnownCardShowsItsNumberAndPoints() {
        check(openBalance(), "1234567890");
        waitFor("the points", () -> result().contains("150.0"));
        // The result holds the card number and the points that ShopServer returns for this card,
        // each under its own label.
        assertEquals("Номер карты\n1234567890\n\nКоличество баллов на карте\n150.0", result());
        assertNull(alertText());
    }

    @Test
    public void emptyOrUnknownCardShowsItsAlertAndTheNumberTypedIsRemembered() {
        EditText input = openBalance();
        // An empty number is refused with the inputs alert, which OK closes.
        check(input, "");
        assertEquals(string(R.string.alert_yoyobalance_inputserror), waitAlert());
        alertButton(0);
        assertNull(alertText());

        check(input, "1234567890");
        waitFor("the points", () -> result().contains("150.0"));
        check(input, "999");
        assertEquals(string(R.string.alert_yoyobalance_error), waitAlert());
        // A failed lookup clears the earlier result of 150.0 instead of leaving it on screen.
        assertEquals("", result());
        alertButton(0);

        // Going back to the menu and opening the balance screen again shows the last number typed,
        // even though its lookup failed.
        activity.onBackPressed();
        idle();
        waitShown(R.id.yoyomenu_item0);
        click(R.id.yoyomenu_item0);
        EditText again = waitShown(R.id.yoyo_cardnum);
        assertEquals("999", again.getText().toString());
    }

    // ---------------------------------------------------------------------------------------------
    // Card photo

    /**
     * The system's MediaStore provider as the app meets it: content Uris whose DATA column is a
     * file path. Starting an intent scans a file:// EXTRA_OUTPUT into such a content Uri.
     */
    public static class Media extends ContentProvider {
        /**
         * Maps each content Uri this provider has issued to a file path; takePicture and the
         * gallery test read it to find files.
         */
        final Map<Uri, String> files = new HashMap<Uri, String>();

        Uri add(File file) {
            // Ids grow with the map size from 1, so the first Uri added ends in /1 and the second
            // in /2; id 99 is never given out in these tests.
            Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, files.size() + 1);
            files.put(uri, file.getPath());
            return uri;
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle reply = new Bundle();
            // Only "scan_file" is answered, with the new Uri under EXTRA_STREAM; any other method
            // gets an empty bundle.
            if (method.equals("scan_file"))
                reply.putParcelable(Intent.EXTRA_STREAM, add(new File(arg)));
            return reply;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
            // An unknown Uri yields a cursor with the DATA column and no rows, which is how a
            // missing gallery item looks to the app.
            if (files.containsKey(uri))
                cursor.addRow(new Object[] { files.get(uri) });
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Opens the mapped file in the requested mode; writing the camera picture through
            // openOutputStream goes through here.
            return ParcelFileDescriptor.open(new File(files.get(uri)), ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public String getType(Uri uri) {
            // Every Uri reports the JPEG type, whatever file it maps to.
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Set by openPhoto for each test before MainActivity starts.
     */
    private Media media;

    /** Opens the card photo from tab 1 the way the app starts it. */
    private YoYoActivity openPhoto() {
        // Storage is mounted before launch, so the camera can get an output file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registered before start so the app's MediaStore queries and scan calls reach this
        // provider.
        media = Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        start();
        tab(1);
        click(R.id.yoyomenu_item1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(YoYoActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric also lists this start among those for a result; only the photo's own may stay.
        assertEquals(intent, shadowOf(activity).getNextStartedActivityForResult().intent);
        // YoYoActivity is built by hand from the captured intent, because Robolectric does not
        // start it.
        return Robolectric.buildActivity(YoYoActivity.class, intent).setup().get();
    }

    /** Writes a real JPEG of this size. */
    private static void writeImage(OutputStream out, int width, int height) throws IOException {
        // A blank RGB image is enough; the assert makes sure ImageIO had a JPEG writer.
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        try {
            assertTrue(ImageIO.write(image, "jpg", out));
        } finally {
            // The stream is closed even if writing fails, so a provider-opened file is not left
            // open.
            out.close();
        }
    }

    /** Takes a picture with the camera the way the camera app returns it; returns its file. */
    private File takePicture(YoYoActivity yoyo, int width, int height, int resultCode) throws IOException {
        click(yoyo.findViewById(R.id.buttoncamera));
        IntentForResult camera = shadowOf(yoyo).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Turns the output Uri back into a path through the provider's map, so the app's output
        // Uri must come from this provider.
        File file = new File(media.files.get(output));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "temp"), file.getParentFile());
        // The name is "detmir", then 14 digits, then ".jpg".
        assertTrue(file.getName().matches("detmir\\d{14}\\.jpg"));
        // Only a successful capture writes the file; a cancelled one leaves nothing at the output
        // Uri.
        if (resultCode == Activity.RESULT_OK)
            writeImage(yoyo.getContentResolver().openOutputStream(output), width, height);
        // The data intent is null, so the app has to take the picture from the output Uri it
        // chose.
        shadowOf(yoyo).receiveResult(camera.intent, resultCode, null);
        idle();
        return file;
    }

    /** Picks the file behind this content Uri in the gallery. */
    private void pickPicture(YoYoActivity yoyo, Uri uri) {
        click(yoyo.findViewById(R.id.buttongallery));
        IntentForResult pick = shadowOf(yoyo).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        // The reply carries only the picked content Uri; the app resolves it to a path through the
        // DATA column.
        shadowOf(yoyo).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        idle();
    }

    /** Runs the preview YoYoActivity started for the picture at path, taps a button, returns. */
    private void preview(YoYoActivity yoyo, String path, int button) {
        IntentForResult started = shadowOf(yoyo).getNextStartedActivityForResult();
        assertEquals(YoYoPreviewActivity.class.getName(), started.intent.getComponent().getClassName());
        // The preview gets a file path, not a Uri; for the gallery that path comes from the
        // provider's DATA row.
        assertEquals(path, started.intent.getStringExtra(YoYoActivity.INTENT_DATA_IMAGE));
        YoYoPreviewActivity preview = Robolectric.buildActivity(YoYoPreviewActivity.class, started.intent).setup().get();
        assertNotNull(((ImageView) preview.findViewById(R.id.imageview)).getDrawable());
        click(preview.findViewById(button));
        // Either button finishes the preview; its result code and intent are then passed back to
        // YoYoActivity by hand.
        assertTrue(preview.isFinishing());
        shadowOf(yoyo).receiveResult(started.intent, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        idle();
    }

    private static Bitmap shownImage(YoYoActivity yoyo) {
        // The placeholder view is GONE whenever a picture is shown.
        assertEquals(View.GONE, yoyo.findViewById(R.id.empty).getVisibility());
        return ((BitmapDrawable) ((ImageView) yoyo.findViewById(R.id.imageview)).getDrawable()).getBitmap();
    }

    private static byte[] cardImage() throws IOException {
        return Files.readAllBytes(new File(App.getInstance().getYoYoCardImagePath()).toPath());
    }

    @Test
    public void cameraPictureIsUsedAsTheCardPhotoAndBackCloses() throws IOException {
        YoYoActivity yoyo = openPhoto();
        assertEquals(View.VISIBLE, yoyo.findViewById(R.id.empty).getVisibility());
        assertEquals(string(R.string.yoyo_empty), ((TextView) yoyo.findViewById(R.id.empty)).getText().toString());

        File picture = takePicture(yoyo, 40, 24, Activity.RESULT_OK);
        preview(yoyo, picture.getPath(), R.id.buttonuse);
        // The stored card image is a byte-for-byte copy of the captured file.
        assertArrayEquals(Files.readAllBytes(picture.toPath()), cardImage());
        Bitmap shown = shownImage(yoyo);
        // The shown bitmap is half the picture in each direction: 40x24 becomes 20x12, and in the
        // gallery test 16 wide becomes 8.
        assertEquals(20, shown.getWidth());
        assertEquals(12, shown.getHeight());

        click(yoyo.findViewById(R.id.buttonback));
        assertTrue(yoyo.isFinishing());
    }

    @Test
    public void galleryPictureReplacesThePhotoCancelKeepsItAndItIsShownNextTime() throws IOException {
        YoYoActivity yoyo = openPhoto();
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
        // mkdirs returning true shows the DCIM folder did not exist before this test.
        assertTrue(dir.mkdirs());
        File first = new File(dir, "first.jpg");
        File second = new File(dir, "second.jpg");
        writeImage(new FileOutputStream(first), 16, 8);
        writeImage(new FileOutputStream(second), 64, 64);
        Uri firstUri = media.add(first);
        Uri secondUri = media.add(second);

        pickPicture(yoyo, firstUri);
        preview(yoyo, first.getPath(), R.id.buttonuse);
        assertArrayEquals(Files.readAllBytes(first.toPath()), cardImage());
        assertEquals(8, shownImage(yoyo).getWidth());

        pickPicture(yoyo, secondUri);
        // Cancelling the second picture keeps the first as the card image and on screen.
        preview(yoyo, second.getPath(), R.id.buttoncancel);
        assertArrayEquals(Files.readAllBytes(first.toPath()), cardImage());
        assertEquals(8, shownImage(yoyo).getWidth());

        click(yoyo.findViewById(R.id.buttonback));
        click(R.id.yoyomenu_item1);
        // A fresh YoYoActivity, built from the menu's new start, loads the stored picture by
        // itself.
        YoYoActivity next = Robolectric.buildActivity(YoYoActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals(8, shownImage(next).getWidth());
    }

    @Test
    public void cancelledCameraUnknownGalleryItemOrUnmountedStorageOpensNoPreview() throws IOException {
        YoYoActivity yoyo = openPhoto();
        // A cancelled capture opens no preview.
        takePicture(yoyo, 10, 10, Activity.RESULT_CANCELED);
        assertNull(shadowOf(yoyo).getNextStartedActivityForResult());
        // The gallery no longer has this item: its query finds no row.
        pickPicture(yoyo, ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 99));
        assertNull(shadowOf(yoyo).getNextStartedActivityForResult());

        // With storage removed, the camera button starts nothing at all.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        click(yoyo.findViewById(R.id.buttoncamera));
        assertNull(shadowOf(yoyo).getNextStartedActivityForResult());
        assertEquals(View.VISIBLE, yoyo.findViewById(R.id.empty).getVisibility());
        // None of these steps ever stored a card image.
        assertFalse(new File(App.getInstance().getYoYoCardImagePath()).exists());
    }
}
