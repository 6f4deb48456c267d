package com.selletor.app;

import static org.junit.Assert.assertEquals;

import backend.AccountApi;

import com.selletor.app.activity.LawyersBeforeActivity;
import com.selletor.app.activity.LoginActivity;
import com.selletor.app.db.LocalData;
import com.selletor.app.db.ParentInfo;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The account jobs: register, log in, password, profile, log out. */
public class AccountTest extends BackendTest {

    @Test
    public void logInStoresTheParentAndOpensTheNextScreen() {
        AccountApi.Account account = backend.area(AccountApi.class).register(newMobile(), "135790");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.mobile, account.mobile());
        type(login, R.id.password, "135790");
        tap(login, R.id.loginBtn);

        next(login, LawyersBeforeActivity.class);
        ParentInfo parent = ParentInfo.findFirst(ParentInfo.class);
        assertEquals(account.pid, parent.getPid());
        assertEquals(account.token, parent.getToken());
        assertEquals(account.mobile(), LocalData.findFirst(LocalData.class).getUsername());
    }

    @Test
    public void logInWithAWrongPasswordShowsTheStandInsMessage() {
        AccountApi.Account account = backend.area(AccountApi.class).register(newMobile(), "135790");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.mobile, account.mobile());
        type(login, R.id.password, "000000");
        tap(login, R.id.loginBtn);
        waitForToast("账号或密码错误");
    }
}
