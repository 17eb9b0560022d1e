/*
 * Public-field holder for a friend's profile, with the picture kept as raw bytes and as a Bitmap.
 */
package com.dallenix.trash;

import android.graphics.Bitmap;

public class Friend
{
    public String id;
    public String name;
    public String email;
    public String birthday;
    public String gender;
    public String lastname;
    public byte[] picture;
    public Bitmap pictureBitmap;
}
