package com.brilalin.review.appframe.corehttp.util;

import android.os.Parcel;
import android.os.Parcelable;

import com.brilalin.review.appframe.corehttp.config.CorrectCodeKt;
import com.google.gson.JsonElement;

import eb.ah_2;
import eb.u_2;

import ey.d_2;
import ey.e_2;

import kotlin.Metadata;
import kotlin.jvm.JvmField;

/**
 * 返回model的基类
 * data不一定是JsonObject请不要在data允许地方做强转类型，对于不同状态请自行做强转
 */
@Metadata(k = 1, mv = {1, 1, 11}, bv = {1, 0, 2}, d1 = {"\0>\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0010\b\n\u0002\b\u0004\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0010\u000e\n\0\n\u0002\u0010\t\n\u0002\b\t\n\u0002\u0010\u000b\n\0\n\u0002\u0010\u0002\n\u0002\b\u0004\u0018\0 !2\u00020\u0001:\u0001!B\u000f\b\u0016\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004B\u0005\u00a2\u0006\u0002\u0010\u0005J\b\u0010\u0019\u001a\u00020\u0007H\u0016J\b\u0010\u001a\u001a\u0004\u0018\u00010\u0010J\u0006\u0010\u001b\u001a\u00020\u001cJ\u0018\u0010\u001d\u001a\u00020\u001e2\u0006\u0010\u001f\u001a\u00020\u00032\u0006\u0010 \u001a\u00020\u0007H\u0016R\u0018\u0010\u0006\u001a\u0004\u0018\u00010\u0007X\u0086D\u00a2\u0006\n\n\u0002\u0010\n\u001a\u0004\b\b\u0010\tR\u0013\u0010\u000b\u001a\u0004\u0018\u00010\f\u00a2\u0006\b\n\0\u001a\u0004\b\r\u0010\u000eR\u0010\u0010\u000f\u001a\u0004\u0018\u00010\u0010X\u0082D\u00a2\u0006\u0002\n\0R\u0018\u0010\u0011\u001a\u0004\u0018\u00010\u0012X\u0086D\u00a2\u0006\n\n\u0002\u0010\u0015\u001a\u0004\b\u0013\u0010\u0014R\u0016\u0010\u0016\u001a\u0004\u0018\u00010\u0010X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b\u0017\u0010\u0018\u00a8\u0006\""}, d2 = {"Lcom/brilalin/review/appframe/corehttp/util/CoreHttpBaseModle;", "Landroid/os/Parcelable;", "source", "Landroid/os/Parcel;", "(Landroid/os/Parcel;)V", "()V", "code", "", "getCode", "()Ljava/lang/Integer;", "Ljava/lang/Integer;", "data", "Lcom/google/gson/JsonElement;", "getData", "()Lcom/google/gson/JsonElement;", "msg", "", "now", "", "getNow", "()Ljava/lang/Long;", "Ljava/lang/Long;", "token", "getToken", "()Ljava/lang/String;", "describeContents", "getMessage", "isSuccess", "", "writeToParcel", "", "dest", "flags", "Companion", "app+frame_release"})
public final class CoreHttpBaseModle
        implements Parcelable {
    @e_2
    private final Long now;
    @e_2
    private final Integer code;
    private final String msg;
    @e_2
    private JsonElement data;
    @e_2
    private final String token;
    @d_2
    @JvmField
    public static final Parcelable.Creator<CoreHttpBaseModle> CREATOR = (Parcelable.Creator<CoreHttpBaseModle>) (new Parcelable.Creator<CoreHttpBaseModle>() {
        @Override
        @d_2
        public CoreHttpBaseModle createFromParcel(@d_2 Parcel source) {
            ah_2.f(source, "source");
            return new CoreHttpBaseModle(source);
        }

        @Override
        @d_2
        public CoreHttpBaseModle[] newArray(int size) {
            return new CoreHttpBaseModle[size];
        }
    });
    public static final com.brilalin.review.appframe.corehttp.util.CoreHttpBaseModle.Companion Companion = new com.brilalin.review.appframe.corehttp.util.CoreHttpBaseModle.Companion((u_2) null);

    @e_2
    public final Integer getCode() {
        return this.code;
    }

    @e_2
    public final JsonElement getData() {
        return this.data;
    }

    @e_2
    public final Long getNow() {
        return this.now;
    }

    @e_2
    public final String getToken() {
        return this.token;
    }

    public final boolean isSuccess() {
        Integer code = this.code;
        int correctCode = CorrectCodeKt.getCorrectCode();
        return code != null && code == correctCode;
    }

    @e_2
    public final String getMessage() {
        return this.msg;
    }

    public CoreHttpBaseModle() {
        this.msg = "";
        this.code = 0;
        this.now = 0L;
        this.token = "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@d_2 Parcel dest, int flags) {
        ah_2.f(dest, "dest");
    }

    public CoreHttpBaseModle(@d_2 Parcel source) {
        this();
        ah_2.f(source, "source");
    }

    @Metadata(k = 1, mv = {1, 1, 11}, bv = {1, 0, 2}, d1 = {"\0\u0016\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u0016\u0010\u0003\u001a\b\u0012\u0004\u0012\u00020\u00050\u00048\u0006X\u0087\u0004\u00a2\u0006\u0002\n\0\u00a8\u0006\u0006"}, d2 = {"Lcom/brilalin/review/appframe/corehttp/util/CoreHttpBaseModle$Companion;", "", "()V", "CREATOR", "Landroid/os/Parcelable$Creator;", "Lcom/brilalin/review/appframe/corehttp/util/CoreHttpBaseModle;", "app+frame_release"})
    public static final class Companion {

        private Companion() {
        }

        public Companion(u_2 marker) {
            this();
        }
    }
}
