/*
 * Picks a service-category icon resource by matching a title against fixed Chinese labels, with
 * several synonyms sharing one icon.
 */
package com.brilelix.sun.appconfigure;

public class ServiceConfigure {
    public static int getImgRes(String title) {
        // Rebuilt on every call; its order decides which icon each case index refers to.
        int[] imgIds = new int[] {
                R.drawable.ic_convenience_query,
                R.drawable.ic_departmental_affairs,
                R.drawable.ic_enterprise_service,
                R.drawable.ic_public_affairs,
                R.drawable.ic_key_service,
                R.drawable.ic_people_service
        };
        // A title that matches no case keeps index 0. For example, "市民办事" lands in the fourth
        // group and returns imgIds[3], while an unknown title returns imgIds[0].
        int result = imgIds[0];
        // A switch on a String calls hashCode on it, so a null title throws NullPointerException
        // rather than getting the default.
        switch (title) {
            case "便民查询":
                result = imgIds[0];
                break;
            case "服务部门":
            case "部门服务":
            case "部门办事":
            case "办事部门":
            case "办事服务机构导航":
                result = imgIds[1];
                break;
            case "服务企业":
            case "企业服务":
            case "企业办事":
                result = imgIds[2];
                break;
            case "服务个人":
            case "个人服务":
            case "个人办事":
            case "服务市民":
            case "市民服务":
            case "市民办事":
                result = imgIds[3];
                break;
            case "重点服务":
            case "重点服务领域":
            case "重点领域服务":
            case "重点办事服务":
                result = imgIds[4];
                break;
            case "民生服务领域":
            case "民生领域服务":
                result = imgIds[5];
                break;
        }
        return result;
    }

}
