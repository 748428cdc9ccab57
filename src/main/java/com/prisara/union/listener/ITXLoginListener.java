/*
 * Login callback: success delivers an ITXLoginEntity, failure an untyped message.
 */
package com.prisara.union.listener;

import com.prisara.union.entity.ITXLoginEntity;

/**
 * 登录结果回调
 */
public interface ITXLoginListener {
    void loginSuccess(ITXLoginEntity entity);

    void loginFail(Object msg);
}
