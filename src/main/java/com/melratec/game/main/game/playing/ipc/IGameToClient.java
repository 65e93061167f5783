/*
 * Defines the callback contract the game process uses to reach the client: string events, a string
 * query that returns a reply, and a status report. Proxy packs each call into a Parcel and blocks
 * in transact; Stub.onTransact unpacks it and calls the subclass, and GameToClientHandler is one
 * such subclass. Stub has no asInterface, so IClientToGame.Stub builds this Proxy directly when it
 * receives a callback binder.
 */
package com.melratec.game.main.game.playing.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback for events by client
 */

public interface IGameToClient extends IInterface {
    /**
     * Binder glue for IGameToClient. Code 1 is sendStringEvent, 2 is queryGameInfo and 3 is
     * sendStatus. Proxy's write order and onTransact's read order must stay in step.
     */
    static abstract class Stub extends Binder implements IGameToClient {
        /**
         * Visible within the package, which lets IClientToGame.Stub wrap an incoming callback
         * binder in it.
         */
        static final class Proxy implements IGameToClient {
            private IBinder remote;

            Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public final IBinder asBinder() {
                return this.remote;
            }

            @Override
            public final void sendStringEvent(String key, String data) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    // Must match the descriptor that Stub attached and that onTransact enforces.
                    obtain.writeInterfaceToken("com.melratec.game.main.game.playing.ipc.IGameToClient");
                    obtain.writeString(key);
                    obtain.writeString(data);
                    this.remote.transact(1, obtain, obtain2, 0);
                    // Surfaces any exception the receiving side wrote into the reply.
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public final String queryGameInfo(String key, String data) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.melratec.game.main.game.playing.ipc.IGameToClient");
                    obtain.writeString(key);
                    obtain.writeString(data);
                    this.remote.transact(2, obtain, obtain2, 0);
                    obtain2.readException();
                    // The string is the one onTransact wrote after writeNoException; a null return
                    // travels back as null.
                    return obtain2.readString();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public final void sendStatus(String eventName, byte status) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.melratec.game.main.game.playing.ipc.IGameToClient");
                    obtain.writeString(eventName);
                    // The status travels as one byte, so only values from -128 to 127 fit;
                    // onTransact reads it back with readByte.
                    obtain.writeByte(status);
                    this.remote.transact(3, obtain, obtain2, 0);
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }

        public Stub() {
            // Lets queryLocalInterface on this binder return this object, so IClientToGame.Stub
            // uses a same-process callback without a Proxy.
            attachInterface(this, "com.melratec.game.main.game.playing.ipc.IGameToClient");
        }

        @Override
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int paramInt2) throws RemoteException {
            switch (i) {
            case 1:
                parcel.enforceInterface("com.melratec.game.main.game.playing.ipc.IGameToClient");
                // Arguments are read left to right, key then data, the order the Proxy wrote them.
                sendStringEvent(parcel.readString(), parcel.readString());
                parcel2.writeNoException();
                return true;
            case 2:
                parcel.enforceInterface("com.melratec.game.main.game.playing.ipc.IGameToClient");
                String queryGameInfo = queryGameInfo(parcel.readString(), parcel.readString());
                parcel2.writeNoException();
                // The result follows the no-exception marker because the Proxy calls readException
                // before readString.
                parcel2.writeString(queryGameInfo);
                return true;
            case 3:
                parcel.enforceInterface("com.melratec.game.main.game.playing.ipc.IGameToClient");
                sendStatus(parcel.readString(), parcel.readByte());
                parcel2.writeNoException();
                return true;
            // Value of IBinder.INTERFACE_TRANSACTION; answers with the descriptor and skips
            // enforceInterface.
            case 1598968902:
                parcel2.writeString("com.melratec.game.main.game.playing.ipc.IGameToClient");
                return true;
            default:
                // Codes other than 1 to 3 and the descriptor query fall back to Binder's default
                // handling.
                return super.onTransact(i, parcel, parcel2, paramInt2);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    /** 派发事件 */
    void sendStringEvent(String key, String data) throws RemoteException;
    /** 得到游戏数据*/
    String queryGameInfo(String key, String data) throws RemoteException;
    /** 发送状态 */
    void sendStatus(String eventName, byte status) throws RemoteException;
}
