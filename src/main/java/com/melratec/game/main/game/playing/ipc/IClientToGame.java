/*
 * Defines the binder contract the client uses to drive the game process, from callback
 * registration through game start to event pushes. Stub is the receiving side: onTransact unpacks
 * each numbered call and hands it to the abstract methods a subclass implements. Proxy is the
 * sending side: it packs arguments into a Parcel and blocks in transact until the reply returns.
 * asInterface picks between them by process. Codes 1 to 5, and each Proxy method's write order,
 * must match the read order in onTransact.
 */
package com.melratec.game.main.game.playing.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.melratec.game.main.game.bean.PlayGameInfoBean;

/**
 * Used by client ,Actively initiating
 */
public interface IClientToGame extends IInterface {
    /**
     * Receiving half: a subclass supplies the five operations, and the Binder base delivers
     * incoming transactions to onTransact.
     */
    static abstract class Stub extends Binder implements IClientToGame {
        /**
         * Sending half, used when the Stub lives in another process; each method is one
         * synchronous round trip through remote.
         */
        private static final class Proxy implements IClientToGame {
            private IBinder remote;
            Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }
            @Override
            public final IBinder asBinder() {
                return this.remote;
            }
            @Override
            public final void registerCallback(IGameToClient iGameToClient) throws RemoteException {
                // obtain carries the request and obtain2 the reply; both come from Parcel's pool
                // and go back to it in the finally block.
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    // The token must equal the descriptor the Stub checks with enforceInterface,
                    // or the receiving side rejects the call.
                    obtain.writeInterfaceToken("com.melratec.game.main.game.playing.ipc.IClientToGame");
                    // A null callback is sent as a null binder, and onTransact then passes null to
                    // registerCallback.
                    obtain.writeStrongBinder(iGameToClient != null ? iGameToClient.asBinder() : null);
                    // Flag 0 makes this a blocking call that waits for the reply parcel to be
                    // filled.
                    this.remote.transact(1, obtain, obtain2, 0);
                    // Rethrows an exception that the receiving side recorded in the reply in place
                    // of writeNoException.
                    obtain2.readException();
                } finally {
                    // Recycling runs even when transact or readException throws.
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public final boolean startGame(String gameName, PlayGameInfoBean playGameInfoBean) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.melratec.game.main.game.playing.ipc.IClientToGame");
                    obtain.writeString(gameName);
                    // A leading int marks whether a bean follows: 1 followed by the bean's fields,
                    // or 0 alone for null.
                    if (playGameInfoBean != null) {
                        obtain.writeInt(1);
                        playGameInfoBean.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    this.remote.transact(2, obtain, obtain2, 0);
                    obtain2.readException();
                    // The reply holds one int, 1 for true and 0 for false; any nonzero value
                    // counts as true.
                    return obtain2.readInt() != 0;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public final boolean isReady() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.melratec.game.main.game.playing.ipc.IClientToGame");
                    this.remote.transact(3, obtain, obtain2, 0);
                    obtain2.readException();
                    return obtain2.readInt() != 0;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public final void sendStringEvent(String eventName, String info) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.melratec.game.main.game.playing.ipc.IClientToGame");
                    // Two strings in order, eventName then info; case 4 of onTransact reads them
                    // back in the same order.
                    obtain.writeString(eventName);
                    obtain.writeString(info);
                    this.remote.transact(4, obtain, obtain2, 0);
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public final void sendIntEvent(String eventName, int info) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.melratec.game.main.game.playing.ipc.IClientToGame");
                    obtain.writeString(eventName);
                    obtain.writeInt(info);
                    this.remote.transact(5, obtain, obtain2, 0);
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }

        public Stub() {
            // Registers this object under the descriptor so queryLocalInterface finds it for
            // same-process callers.
            attachInterface(this, "com.melratec.game.main.game.playing.ipc.IClientToGame");
        }

        /**
         * Returns null for a null binder, the local Stub when the binder belongs to this process,
         * and a Proxy around it otherwise.
         */
        public static IClientToGame asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.melratec.game.main.game.playing.ipc.IClientToGame");
            // A local object under this descriptor that does not implement IClientToGame is also
            // wrapped in a Proxy.
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IClientToGame)) {
                return new Proxy(iBinder);
            }
            return (IClientToGame) queryLocalInterface;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel paramParcel1, Parcel paramParcel2, int paramInt2) throws RemoteException {
            boolean z = false;
            switch (code) {
            case 1:
                paramParcel1.enforceInterface("com.melratec.game.main.game.playing.ipc.IClientToGame");
                // The callback binder becomes an IGameToClient the way asInterface works here: the
                // local object if it is in this process, else an IGameToClient Proxy.
                IBinder callbackBinder = paramParcel1.readStrongBinder();
                IGameToClient callback = null;
                if (callbackBinder != null) {
                    IInterface callbackInterface = callbackBinder.queryLocalInterface("com.melratec.game.main.game.playing.ipc.IGameToClient");
                    callback = callbackInterface != null && callbackInterface instanceof IGameToClient
                            ? (IGameToClient) callbackInterface : new IGameToClient.Stub.Proxy(callbackBinder);
                }
                registerCallback(callback);
                paramParcel2.writeNoException();
                return true;
            case 2:
                paramParcel1.enforceInterface("com.melratec.game.main.game.playing.ipc.IClientToGame");
                String gameName = paramParcel1.readString();
                PlayGameInfoBean playGameInfoBean;
                // Reads the null flag written by the Proxy; with flag 0 no bean bytes follow, so
                // CREATOR must not run.
                if (paramParcel1.readInt() != 0) {
                    playGameInfoBean = PlayGameInfoBean.CREATOR.createFromParcel(paramParcel1);
                } else {
                    playGameInfoBean = null;
                }
                boolean startGame = startGame(gameName, playGameInfoBean);
                paramParcel2.writeNoException();
                // Example: startGame returning true writes 1, which the Proxy's readInt() != 0
                // turns back into true.
                paramParcel2.writeInt(startGame ? 1 : 0);
                return true;
            case 3:
                paramParcel1.enforceInterface("com.melratec.game.main.game.playing.ipc.IClientToGame");
                boolean isReady = isReady();
                paramParcel2.writeNoException();
                if (isReady) {
                    z = true;
                }
                paramParcel2.writeInt(z ? 1 : 0);
                return true;
            case 4:
                paramParcel1.enforceInterface("com.melratec.game.main.game.playing.ipc.IClientToGame");
                // Java evaluates arguments left to right, so the first readString is the event
                // name and the second the info, matching the Proxy's write order.
                sendStringEvent(paramParcel1.readString(), paramParcel1.readString());
                paramParcel2.writeNoException();
                return true;
            case 5:
                paramParcel1.enforceInterface("com.melratec.game.main.game.playing.ipc.IClientToGame");
                sendIntEvent(paramParcel1.readString(), paramParcel1.readInt());
                paramParcel2.writeNoException();
                return true;
            // This is the value of IBinder.INTERFACE_TRANSACTION; the reply is the descriptor,
            // written with no interface check.
            case 1598968902:
                paramParcel2.writeString("com.melratec.game.main.game.playing.ipc.IClientToGame");
                return true;
            default:
                return super.onTransact(code, paramParcel1, paramParcel2, paramInt2);
            }
        }
    }

    /** 注册game Callback*/
    void registerCallback(IGameToClient iGameToClient) throws RemoteException;
    /** 启动游戏 */
    boolean startGame(String strArg, PlayGameInfoBean playGameInfoBean) throws RemoteException;
    /** 是否已经准备好 */
    boolean isReady() throws RemoteException;
    /** 给remote端发送String类型事件 */
    void sendStringEvent(String key, String data) throws RemoteException;
    /** 给remote端发送Int类型事件 */
    void sendIntEvent(String key, int data) throws RemoteException;
}
