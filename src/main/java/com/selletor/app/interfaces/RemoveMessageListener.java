package com.selletor.app.interfaces;

/**
 * 移除消息回调接口
 */
public interface RemoveMessageListener {
    
    /**
     * 移除消息
     * @param remoteId
     */
    public void removeMessage(String remoteId);

}
