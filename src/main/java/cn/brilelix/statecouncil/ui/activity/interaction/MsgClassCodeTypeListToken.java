/*
 * Gson TypeToken subclass capturing List<MsgClassCodeType> as a generic type, also holding a
 * SubMsgActvity reference.
 */
package cn.brilelix.statecouncil.ui.activity.interaction;

import cn.brilelix.statecouncil.data.model.MsgClassCodeType;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class MsgClassCodeTypeListToken extends TypeToken<List<MsgClassCodeType>> {
    final SubMsgActvity activity;

    MsgClassCodeTypeListToken(SubMsgActvity activity) {
        this.activity = activity;
    }
}
