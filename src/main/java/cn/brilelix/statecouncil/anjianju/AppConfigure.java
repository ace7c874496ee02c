/*
 * Interface constants, implicitly static final, switching information and member features on and
 * messages off.
 */
package cn.brilelix.statecouncil.anjianju;

/**
 * 控制各功能模块是否启用的配置接口
 */
public interface AppConfigure {
    boolean needInformation = true;
    boolean needMember = true;
    boolean needMsg = false;
}
