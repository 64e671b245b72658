/*
 * Holds one entry with sec, img, effect, id, name, jump_type, type and url so it can be passed
 * through a Parcel. Each Int field is written as a 0/1 presence marker followed by the value only
 * when present, while strings are written directly. createFromParcel reads them back in the
 * identical order, so adding or reordering a field means changing both methods together.
 */
package com.briviza.lingdongdao.bean

import android.os.Parcel
import android.os.Parcelable

data class LaunchAdsBean(
    var sec: Int?,
    var img: String?,
    var effect: Int?,
    var id: String?,
    var name: String?,
    var jump_type: Int?,
    var type: Int?,
    var url: String?
) : Parcelable{
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Example: sec=null, img="a" writes 0 then "a"; sec=5 writes 1, 5, then "a".
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (sec ==null)
            dest.writeInt(0)
        else {
            dest.writeInt(1)
            dest.writeInt(sec!!)
        }
        dest.writeString(img)
        if (effect ==null)
            dest.writeInt(0)
        else {
            dest.writeInt(1)
            dest.writeInt(effect!!)
        }
        dest.writeString(id)
        dest.writeString(name)
        if (jump_type ==null)
            dest.writeInt(0)
        else {
            dest.writeInt(1)
            dest.writeInt(jump_type!!)
        }
        if (type ==null)
            dest.writeInt(0)
        else {
            dest.writeInt(1)
            dest.writeInt(type!!)
        }
        dest.writeString(url)
    }
    companion object CREATOR : Parcelable.Creator<LaunchAdsBean> {
        override fun createFromParcel(parcel: Parcel): LaunchAdsBean {
            // Each Int read checks its marker first, so a 0 yields null without consuming a value.
            return LaunchAdsBean(
                if (parcel.readInt()==0) null else parcel.readInt(),
                parcel.readString(),
                if (parcel.readInt()==0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt()==0) null else parcel.readInt(),
                if (parcel.readInt()==0) null else parcel.readInt(),
                parcel.readString()

            )
        }

        override fun newArray(size: Int): Array<LaunchAdsBean?> {
            return arrayOfNulls(size)
        }
    }
}
