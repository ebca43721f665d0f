/*
 * Maps a relation keyword to the drawable shown for it.
 */
package cc.velleza.zhongxing.oldmanwatch.utils

import android.util.Log
import cc.velleza.zhongxing.oldmanwatch.R

class StringUtils{

    companion object {


        /**
         * 手表type2@其他的类型数据与图片的转换处理
         * @param value String
         */
        fun searchBitmap(value: String): Int {
            // Logs at error level on every call, whatever the input.
            Log.e("StringUtils","searchBitmap value="+value)
            // Unlisted values keep this default, which is the same drawable that "other" maps to,
            // so a resource id is returned for any input.
            var resourceId= R.drawable.type_58_index09
            when(value){
                "grandma1"//外婆
                -> resourceId= R.drawable.type_58_index06
                "grandpa1"//外公
                -> resourceId= R.drawable.type_58_index05
                "grandma"//奶奶
                -> resourceId= R.drawable.type_58_index04
                "grandpa"//爷爷
                -> resourceId= R.drawable.type_58_index03
                "father"//父亲
                -> resourceId= R.drawable.type_58_index01
                "mother"//母亲
                -> resourceId= R.drawable.type_58_index02
                "uncle"//叔叔
                -> resourceId= R.drawable.type_58_index07
                "auntie"//阿姨
                -> resourceId= R.drawable.type_58_index08
                "other"//其他
                -> resourceId= R.drawable.type_58_index09

            }
             return resourceId
        }
    }
}
