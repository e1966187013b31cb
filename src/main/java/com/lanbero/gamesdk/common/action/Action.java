package com.lanbero.gamesdk.common.action;

import java.util.Map;

/**
 * HSDK的Action 模型体
 */
public class Action implements Cloneable {
    /**
     * HSDK内部通信，一般不会出现给JS、给Native
     */
    public static final int TAG_INTERNAL = 0;
    /**
     * 户游戏（Native），包括三个方向：
     * a. 户游戏调用HSDK
     * b. HSDK调用户游戏
     * c. 游戏之间调用
     */
    public static final int TAG_NATIVE = 1;
    /**
     * 户游戏（JS）
     * a. 户游戏调用HSDK
     * b. HSDK调用户游戏
     */
    public static final int TAG_JS = 2;
    /**
     * 在{@link ActionCenter#addAction(String, ActionResponse)}
     * 中按照 action 来注册插件（处理方）
     * 在业务代码中按照action进行方法调用
     * 1. 判断是否调用native完成需求
     * a. 是，判断Action是否注册
     *   {@link ActionCenter#dispatchActionToNatvieResponses(Action)}
     *   {@link DefaultActionResponse#onNativeAction(Action)}
     * b. 否，注册插件进入HSDK通信机制
     * 2. 进行业务逻辑处理
     * 3. 通信机制发送处理结果
     *    {@link ActionCenter#responseActionToCaller(Action)}
     * 4. {@link DefaultActionResponse#onAction(Action)}方法进行回调
     * 5. 如果需要传递给游戏，则需要传递action给游戏方。
     *   {@link ActionCenter#actionToEgretMessage(Action)}
     *   {@link ActionCenter#actionToMessage(Action)}
     */
    public String action;
    /**
     * 1. 参数一般用于向HSDK传递处理必须的参数
     * 2. 成功后可以返回给游戏 extra 参数
     */
    public Map<String, Object> extra;

    public long timestamp = 0;

    public int tag;

    public ActionMeta meta;

    public static class ActionMeta {

        public ActionMeta() {
        }

        public ActionMeta(int errCode, String errMsg) {
            this.errCode = errCode;
            this.errMsg = errMsg;
        }

        public int errCode;
        public String errMsg;
    }

    public Action() {
    }

    public int getTag() {
        return tag;

    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTag(int tag) {
        this.tag = tag;

    }

    public Action(String act, int tag) {
        this.timestamp = System.currentTimeMillis();
        this.action = act;
        this.tag = tag;

    }

    public Action(String act, int tag, Map<String, Object> extra0) {
        this.action = act;
        this.extra = extra0;
        this.tag = tag;
        this.timestamp = System.currentTimeMillis();

    }


}
