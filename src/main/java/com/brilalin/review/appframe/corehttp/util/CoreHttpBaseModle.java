package com.brilalin.review.appframe.corehttp.util;

import android.os.Parcel;
import android.os.Parcelable;

import com.brilalin.review.appframe.corehttp.config.CorrectCodeKt;
import com.google.gson.JsonElement;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.JvmField;

/**
 * 返回model的基类
 * data不一定是JsonObject请不要在data允许地方做强转类型，对于不同状态请自行做强转
 */
public final class CoreHttpBaseModle
        implements Parcelable {
    @Nullable
    private final Long now;
    @Nullable
    private final Integer code;
    private final String msg;
    @Nullable
    private JsonElement data;
    @Nullable
    private final String token;
    @NotNull
    @JvmField
    public static final Parcelable.Creator<CoreHttpBaseModle> CREATOR = new Parcelable.Creator<CoreHttpBaseModle>() {
        @Override
        @NotNull
        public CoreHttpBaseModle createFromParcel(@NotNull Parcel source) {
            Intrinsics.checkParameterIsNotNull(source, "source");
            return new CoreHttpBaseModle(source);
        }

        @Override
        @NotNull
        public CoreHttpBaseModle[] newArray(int size) {
            return new CoreHttpBaseModle[size];
        }
    };
    public static final com.brilalin.review.appframe.corehttp.util.CoreHttpBaseModle.Companion Companion = new com.brilalin.review.appframe.corehttp.util.CoreHttpBaseModle.Companion(null);

    @Nullable
    public final Integer getCode() {
        return this.code;
    }

    @Nullable
    public final JsonElement getData() {
        return this.data;
    }

    @Nullable
    public final Long getNow() {
        return this.now;
    }

    @Nullable
    public final String getToken() {
        return this.token;
    }

    public final boolean isSuccess() {
        return this.code != null && this.code == CorrectCodeKt.getCorrectCode();
    }

    @Nullable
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
    public void writeToParcel(@NotNull Parcel dest, int flags) {
        Intrinsics.checkParameterIsNotNull(dest, "dest");
    }

    public CoreHttpBaseModle(@NotNull Parcel source) {
        this();
        Intrinsics.checkParameterIsNotNull(source, "source");
    }

    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
