/*
 * Each Message names the Unity object, method and parameter that BaseActivity.sendMessageToUnity
 * passes, in that order, to UnityPlayer.UnitySendMessage.
 */
package com.valtevex.adsdk.modul;

/** The Unity messages the pause page sends, from the asset algor_api.json. */
public class UnityApi {
    private Message resume;
    private Message menu;

    public Message getResume() {
        return resume;
    }

    public Message getMenu() {
        return menu;
    }

    public static class Message {
        private String objName;
        private String methodName;
        /**
         * The JSON key must be spelled parma to fill this field.
         */
        private String parma;

        public String getObjName() {
            return objName;
        }

        public String getMethodName() {
            return methodName;
        }

        public String getParma() {
            return parma;
        }
    }
}
