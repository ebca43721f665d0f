/*
 * Holds a nested record of audio listings: a return code, a list of categories and a list of audio
 * content entries, each of which may carry chapters. All classes are plain mutable holders whose
 * fields start null or at defaults until assigned. ContentsBean and its nested Chapter implement
 * Android's Parcelable, so an entry and its chapter list can travel through a Parcel. The parcel
 * constructors must read fields in exactly the order writeToParcel writes them, because a Parcel
 * stores values by position, not by name.
 */
package cn.yc.base.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * Root holder: audioinfos stays null until assigned, and retcode reads 0 until then.
 */
class EdBean{


    var audioinfos: AudioinfosBean? = null
    var retcode: Int = 0

    /**
     * Groups the category list and the content list; either may be null when never set.
     */
    class AudioinfosBean {

        var cats: List<CatsBean>? = null
        var contents: ArrayList<ContentsBean>? = null


        class CatsBean {

            /**
             * Defaults to 10 rather than 0 when never assigned; ContentsBean.type uses the same
             * default.
             */
            var type: Int = 10
            var cat_count: String? = null
            var cat_icon_url: String? = null
            var cat_name: String? = null
            var cat_id: Int = 0
            var cat_group_age_scope: String? = null
            var cat_parent: Int = 0

            override fun toString(): String {
                return "CatsBean(type=$type, cat_count=$cat_count, cat_icon_url=$cat_icon_url, cat_name=$cat_name, cat_id=$cat_id, cat_group_age_scope=$cat_group_age_scope, cat_parent=$cat_parent)"
            }
        }

        /**
         * The no-arg constructor leaves every field at its default. The secondary constructor
         * rebuilds an entry from a Parcel.
         */
        class ContentsBean constructor() : Parcelable {

           var performer: String? = null
            var lyrics: String? = null
            var rank: Double = 0.toDouble()
            var audio_price: Int = 0
            var play_url_with_token: String? = null
            var duration: Int = 0
            var id: String? = null
            var age_to: Int = 0
            var age_from: Int = 0
            var md5_file: String? = null
            var author: String? = null
            var play_url: String? = null
            var has_chapter: Int = 0
            var audio_filename: String? = null
            var filesize: Int = 0
            var taxonomys: String? = null
            var editor_comment: String? = null
            var audio_id: String? = null
            var description: String? = null
            var audio_size: Int = 0
            var price: Int = 0
            var type: Int = 10
            var audio_name: String? = null
            var chapter_count: Int = 0
            var audio_bitrate: Int = 0
            var bitrate: Int = 0
            var md5: String? = null
            var name: String? = null
            var is_multichapter: Int = 0
            var icon: String? = null
            var chapters: List<Chapter>? = null

            /**
             * Each read takes the next value in the parcel, mirroring writeToParcel line for line.
             * Swapping two reads, or adding a field on one side only, shifts every later value.
             * For example, reading an Int where a String was written would corrupt all fields
             * after it.
             */
            constructor(parcel: Parcel) : this() {
                performer = parcel.readString()
                lyrics = parcel.readString()
                rank = parcel.readDouble()
                audio_price = parcel.readInt()
                play_url_with_token = parcel.readString()
                duration = parcel.readInt()
                id = parcel.readString()
                age_to = parcel.readInt()
                age_from = parcel.readInt()
                md5_file = parcel.readString()
                author = parcel.readString()
                play_url = parcel.readString()
                has_chapter = parcel.readInt()
                audio_filename = parcel.readString()
                filesize = parcel.readInt()
                taxonomys = parcel.readString()
                editor_comment = parcel.readString()
                audio_id = parcel.readString()
                description = parcel.readString()
                audio_size = parcel.readInt()
                price = parcel.readInt()
                type = parcel.readInt()
                audio_name = parcel.readString()
                chapter_count = parcel.readInt()
                audio_bitrate = parcel.readInt()
                bitrate = parcel.readInt()
                md5 = parcel.readString()
                name = parcel.readString()
                is_multichapter = parcel.readInt()
                icon = parcel.readString()
                // Uses the class loader of the CREATOR companion, which belongs to the same class
                // as Chapter, so the list's Chapter elements can be recreated. A list written as
                // null comes back as null here.
                chapters = parcel.readArrayList(Chapter.CREATOR.javaClass.classLoader) as List<Chapter>?
            }

            /**
             * The chapters list is not included in this string.
             */
            override fun toString(): String {
                return "ContentsBean(performer=$performer, lyrics=$lyrics, rank=$rank, audio_price=$audio_price, play_url_with_token=$play_url_with_token, duration=$duration, id=$id, age_to=$age_to, age_from=$age_from, md5_file=$md5_file, author=$author, play_url=$play_url, has_chapter=$has_chapter, audio_filename=$audio_filename, filesize=$filesize, taxonomys=$taxonomys, editor_comment=$editor_comment, audio_id=$audio_id, description=$description, audio_size=$audio_size, price=$price, type=$type, audio_name=$audio_name, chapter_count=$chapter_count, audio_bitrate=$audio_bitrate, bitrate=$bitrate, md5=$md5, name=$name, is_multichapter=$is_multichapter, icon=$icon)"
            }

            /**
             * Writes fields in the same order the parcel constructor reads them. The flags
             * argument is not consulted.
             */
            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(performer)
                parcel.writeString(lyrics)
                parcel.writeDouble(rank)
                parcel.writeInt(audio_price)
                parcel.writeString(play_url_with_token)
                parcel.writeInt(duration)
                parcel.writeString(id)
                parcel.writeInt(age_to)
                parcel.writeInt(age_from)
                parcel.writeString(md5_file)
                parcel.writeString(author)
                parcel.writeString(play_url)
                parcel.writeInt(has_chapter)
                parcel.writeString(audio_filename)
                parcel.writeInt(filesize)
                parcel.writeString(taxonomys)
                parcel.writeString(editor_comment)
                parcel.writeString(audio_id)
                parcel.writeString(description)
                parcel.writeInt(audio_size)
                parcel.writeInt(price)
                parcel.writeInt(type)
                parcel.writeString(audio_name)
                parcel.writeInt(chapter_count)
                parcel.writeInt(audio_bitrate)
                parcel.writeInt(bitrate)
                parcel.writeString(md5)
                parcel.writeString(name)
                parcel.writeInt(is_multichapter)
                parcel.writeString(icon)
                // Written last, so it must also be read last. writeList records a length before
                // the elements; a null list is recorded as length -1 and reads back as null.
                parcel.writeList(chapters)
            }

            /**
             * Returns 0, meaning the parcel carries no file descriptors.
             */
            override fun describeContents(): Int {
                return 0
            }

            /**
             * One chapter of a multi-chapter entry, parcelled independently so it can be stored
             * inside ContentsBean's chapters list.
             */
            class Chapter constructor() : Parcelable {

                var name: String? = null
                var chapter_id: String? = null
                var duration: Int = 0
                /**
                 * A Long here, unlike the Int filesize in ContentsBean. The parcel calls must stay
                 * writeLong/readLong to keep the byte positions aligned.
                 */
                var filesize: Long=0
                var icon: String? = null
                var play_url: String? = null
                var md5: String? = null
                var order_no: Int = 0
                var free: Int = 0
                var lyrics: String? = null

                /**
                 * Reads the ten fields in the same sequence as writeToParcel below; any change
                 * must be mirrored there.
                 */
                constructor(parcel: Parcel) : this() {
                    name = parcel.readString()
                    chapter_id = parcel.readString()
                    duration = parcel.readInt()
                    filesize = parcel.readLong()
                    icon = parcel.readString()
                    play_url = parcel.readString()
                    md5 = parcel.readString()
                    order_no = parcel.readInt()
                    free = parcel.readInt()
                    lyrics = parcel.readString()
                }

                /**
                 * Field order here defines the wire order the parcel constructor depends on.
                 */
                override fun writeToParcel(parcel: Parcel, flags: Int) {
                    parcel.writeString(name)
                    parcel.writeString(chapter_id)
                    parcel.writeInt(duration)
                    parcel.writeLong(filesize)
                    parcel.writeString(icon)
                    parcel.writeString(play_url)
                    parcel.writeString(md5)
                    parcel.writeInt(order_no)
                    parcel.writeInt(free)
                    parcel.writeString(lyrics)
                }

                override fun describeContents(): Int {
                    return 0
                }

                /**
                 * Naming the companion CREATOR makes Kotlin emit a static CREATOR field on
                 * Chapter, which is where Parcel looks for the factory.
                 */
                companion object CREATOR : Parcelable.Creator<Chapter> {
                    override fun createFromParcel(parcel: Parcel): Chapter {
                        return Chapter(parcel)
                    }

                    /**
                     * Returns an array of the requested size filled with nulls, for the caller to
                     * populate.
                     */
                    override fun newArray(size: Int): Array<Chapter?> {
                        return arrayOfNulls(size)
                    }
                }

            }

            /**
             * Static CREATOR factory for ContentsBean. createFromParcel delegates to the parcel
             * constructor, so it depends on the same read order.
             */
            companion object CREATOR : Parcelable.Creator<ContentsBean> {
                override fun createFromParcel(parcel: Parcel): ContentsBean {
                    return ContentsBean(parcel)
                }

                override fun newArray(size: Int): Array<ContentsBean?> {
                    return arrayOfNulls(size)
                }
            }

        }
    }
}
