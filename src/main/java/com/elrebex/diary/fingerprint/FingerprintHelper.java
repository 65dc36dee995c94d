package com.elrebex.diary.fingerprint;

import android.content.Context;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;

/**
 * Fingerprint unlock through the system's fingerprint service. A device without a sensor (or
 * below Android 6) reports no hardware and no enrolled fingerprint, so it is never ready.
 */
public class FingerprintHelper
{
    /** What the lock screen hears from one authentication. */
    public interface FingerprintListener
    {
        /** The finger was recognised: the lock is lifted. */
        void initStatusBar();

        /** A finger was read but not recognised; the sensor keeps listening. */
        void onFailed();

        /** Authentication ended without a match (cancelled, or locked out after many tries). */
        void unsubscribe();
    }

    private final FingerprintManagerCompat fingerprintManager;
    private FingerprintListener listener;
    private CancellationSignal cancellationSignal;

    public FingerprintHelper(Context context)
    {
        fingerprintManager = FingerprintManagerCompat.from(context);
    }

    public void setListener(FingerprintListener listener)
    {
        this.listener = listener;
    }

    public boolean isHardwareDetected()
    {
        return fingerprintManager.isHardwareDetected();
    }

    public boolean hasEnrolledFingerprints()
    {
        return fingerprintManager.hasEnrolledFingerprints();
    }

    /** A sensor is present and at least one fingerprint is enrolled. */
    public boolean isReady()
    {
        return isHardwareDetected() && hasEnrolledFingerprints();
    }

    /** Starts listening for a finger; the result goes to the listener. */
    public void authenticate()
    {
        if(!isReady())
        {
            return;
        }
        cancel();
        final CancellationSignal signal = new CancellationSignal();
        cancellationSignal = signal;
        fingerprintManager.authenticate(null, 0, signal, new FingerprintManagerCompat.AuthenticationCallback()
        {
            @Override
            public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result)
            {
                cancellationSignal = null;
                if(listener != null)
                {
                    listener.initStatusBar();
                }
            }

            @Override
            public void onAuthenticationFailed()
            {
                if(listener != null)
                {
                    listener.onFailed();
                }
            }

            @Override
            public void onAuthenticationError(int errMsgId, CharSequence errString)
            {
                if(cancellationSignal != signal)
                {
                    return;
                }
                cancellationSignal = null;
                if(listener != null)
                {
                    listener.unsubscribe();
                }
            }
        }, null);
    }

    /** Stops listening, if it is. */
    public void cancel()
    {
        if(cancellationSignal != null)
        {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }
}
