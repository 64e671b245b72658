/*
 * Describes one app (id, name, package, icon path or bytes, pinyin, and user-chosen nickname,
 * icon, alpha, scale type and selection flag) for an indexed list and for passing through a
 * Parcel. The indexing library reads and sets name as the index field and hands back a pinyin
 * string stored in pinyin. Identity rests on id and packageName only, so entries that differ only
 * in name or icon compare equal. Parcel writes and reads must keep the same field order, with each
 * nullable number preceded by a 0/1 presence marker.
 */
package com.briviza.lingdongdao.bean

import android.os.Parcel
import android.os.Parcelable
import android.widget.ImageView
import com.briviza.lingdongdao.R
import com.briviza.lingdongdao.utils.ImageLoader
import java.io.File
import me.yokeyword.indexablerv.IndexableEntity

/**
 * 实体类，必须实现IndexableEntity，然后实现下面的方法
 */
data class AppEntity(
    var id: String?, var name: String, var packageName: String?,
    var icon_path: String? = "",
    var icon: ByteArray? = null,//图标数据
    var pinyin: String? = "",
    var name_new: String? = "",//app的新昵称
    var icon_new: String? = "",//自选图标
    var icon_alpha: Float? = 0f,//透明度
    var scale_type: Int? = 0,//是否等比填充图标,0是不等比，1是等比
    var select: Int? = 1//自由排布的时候被选中，1代表选中
) : IndexableEntity, Parcelable {

    /**
     * Sets id to an empty string rather than null, so two entries built this way with the same
     * package are equal.
     */
    constructor(name: String, packageName: String, iconPath: String) : this(
        "",
        name,
        packageName,
        iconPath
    )

    // 实现下面两个方法
    override fun getFieldIndexBy(): String {
        return name
    }

    override fun setFieldIndexBy(indexField: String?) {
        // Because name is non-null, a null index field is stored as an empty string.
        name = indexField ?: ""
    }

    // 需要设置索引，则需要实现本方法，如果不需要设置索引可不实现
    override fun setFieldPinyinIndexBy(pinyin: String?) {
        this.pinyin = pinyin
    }

    override fun toString(): String {
        return "AppEntity(id=$id, name='$name', packageName=$packageName, name_new=$name_new, icon_new=$icon_new)"
    }

    /**
     * Shows defaultRes when no path is set or the file no longer exists; an existing file goes to
     * ImageLoader with R.mipmap.ic_launcher_round rather than defaultRes.
     */
    fun loadIconToView(iv: ImageView, defaultRes: Int) {
        if (icon_path.isNullOrBlank())
            iv.setImageResource(defaultRes)
        else {
            // icon_path is already known to be non-blank here, so the !! cannot fail.
            if (File(icon_path!!).exists())
                ImageLoader.showOriginImage(iv, icon_path, R.mipmap.ic_launcher_round)
            else iv.setImageResource(defaultRes)
        }
    }

    /**
     * Replaces the data-class equality: only id and packageName count, so ("1", "a.b", name "X")
     * equals ("1", "a.b", name "Y"); hashCode uses the same two fields and must stay in step.
     */
    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (javaClass != o?.javaClass) return false

        o as AppEntity

        if (id != o.id) return false
        if (packageName != o.packageName) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id?.hashCode() ?: 0
        // Example: a null id contributes 0, so the hash is 31 * 0 + packageName's hash.
        result = 31 * result + (packageName?.hashCode() ?: 0)
        return result
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(name)
        dest.writeString(packageName)
        dest.writeString(icon_path)
        dest.writeByteArray(icon)
        dest.writeString(pinyin)
        dest.writeString(name_new)
        dest.writeString(icon_new)
        // A 0 marker means null and no value follows; a 1 means the value follows, which lets
        // createFromParcel restore null.
        if (icon_alpha == null)
            dest.writeInt(0)
        else {
            dest.writeInt(1)
            dest.writeFloat(icon_alpha!!)
        }
        if (scale_type == null)
            dest.writeInt(0)
        else {
            dest.writeInt(1)
            dest.writeInt(scale_type!!)
        }
        if (select == null)
            dest.writeInt(0)
        else {
            dest.writeInt(1)
            dest.writeInt(select!!)
        }
    }

    companion object CREATOR : Parcelable.Creator<AppEntity> {
        override fun createFromParcel(parcel: Parcel): AppEntity {
            // Reads in exactly the write order; name was written non-null, so its read is asserted
            // with !!.
            return AppEntity(
                parcel.readString(),
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                parcel.createByteArray(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readFloat(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<AppEntity?> {
            return arrayOfNulls(size)
        }
    }
}
