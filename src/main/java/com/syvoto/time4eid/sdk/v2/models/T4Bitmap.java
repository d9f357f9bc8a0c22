package com.syvoto.time4eid.sdk.v2.models;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * class used to manage bitmap images
 *
 */
public class T4Bitmap implements Serializable {
    /**
     * Changing this value makes streams written with the old value fail to read back with
     * InvalidClassException.
     */
    static final long serialVersionUID = -5975214780122641222L;
    //bitmap field
    public  Bitmap bitmap;


    /**
     * method used to read object from input stream
     * @param in input stream
     * @throws IOException
     * @throws ClassNotFoundException
     */
    private void readObject(ObjectInputStream in) throws IOException,
            ClassNotFoundException {

        //create a new byte array output stream
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();

        //read bytes off stream until end
        int b;
        // No length is written, so the image bytes run to the end of this object's data and
        // nothing may follow them.
        while ((b = in.read()) != -1)
            byteStream.write(b);

        byte bitmapBytes[] = byteStream.toByteArray();
        //decode byte array into bitmap
        this.bitmap = BitmapFactory.decodeByteArray(bitmapBytes, 0, bitmapBytes.length);
    }

    /**
     * method used to write object on output stream
     * @param out output stream
     * @throws IOException
     */
    private void writeObject(ObjectOutputStream out) throws IOException{
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        //encode bitmap as PNG bytes
        this.bitmap.compress(Bitmap.CompressFormat.PNG, 0, byteStream);
        byte[] bitmapBytes = byteStream.toByteArray();
        // The field is never written by default serialization, only these raw image bytes.
        out.write(bitmapBytes, 0, bitmapBytes.length);
    }

    /**
     * constructor used to create object from a bitmap received by parameter
     * @param bitmap bitmap use to build T4Bitmap
     */
    public T4Bitmap(Bitmap bitmap){
        this.bitmap = bitmap;
    }

    /**
     * constructor creating a T4Bitmap object from a byte array
     * @param data bytes array received by input
     * @param offset bytes array start position
     * @param length bytes array length
     */
    public T4Bitmap(byte[] data, int offset, int length){
        this.bitmap = BitmapFactory.decodeByteArray(data,offset,length);
    }

    /**
     * method that returns object bitmap object
     * @return object bitmap field
     */
    public Bitmap getBitmap(){
        return this.bitmap;
    }
}
