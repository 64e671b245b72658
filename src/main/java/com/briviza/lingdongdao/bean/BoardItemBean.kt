/*
 * Carries a board entry: an optional resource id, a name, an optional action code and an optional
 * AppEntity, parcelled as one unit. Nullable fields are written behind a 0/1 marker, and a present
 * app is written inline through AppEntity's own writeToParcel, so reading must call
 * AppEntity.createFromParcel at that same position.
 */
package com.briviza.lingdongdao.bean

import android.os.Parcel
import android.os.Parcelable

data class BoardItemBean(
    var res:Int?=null,
    var name:String?="",
    var action:Int?=null,
    var app: AppEntity?=null
    ):Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (res ==null)
            dest.writeInt(0)
        else {
            dest.writeInt(1)
            dest.writeInt(res!!)
        }
        dest.writeString(name)
        if (action == null)
            dest.writeInt(0)
        else {
            dest.writeInt(1)
            dest.writeInt(action!!)
        }
        // The marker tells createFromParcel whether AppEntity fields follow, since a null app
        // writes nothing else.
        if (app == null)
            dest.writeInt(0)
        else {
            dest.writeInt(1)
            app?.writeToParcel(dest,flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<BoardItemBean> {
        /**
         * Example: res=null, name="a", action=2, app=null reads back from the stream 0, "a", 1, 2,
         * 0.
         */
        override fun createFromParcel(parcel: Parcel): BoardItemBean {
            return BoardItemBean(
                if (parcel.readInt()==0) null else parcel.readInt(),
                parcel.readString(),
                if (parcel.readInt()==0) null else parcel.readInt(),
                if (parcel.readInt()==0) null else AppEntity.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<BoardItemBean?> {
            return arrayOfNulls(size)
        }
    }
}
