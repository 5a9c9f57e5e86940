package com.dradanor.sticker.Login;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dradanor.sticker.Api.Api;
import com.dradanor.sticker.Config.GlobalClass;
import com.dradanor.sticker.Config.GlobalFun;
import com.dradanor.sticker.R;

import org.json.JSONException;
import org.json.JSONObject;

import signin.SignInStandIn;

/**
 * Signs the user in with an account of the device and binds it on the server to the user of this
 * device (Api.updateUser, which also stores it in SQLite). Once bound, user_id_google is no longer
 * "null", so the profile tab opens the user's wall.
 */
public class LoginActivity extends AppCompatActivity {

    private Button entrar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        entrar = findViewById(R.id.login_entrar);
        entrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                entrar.setEnabled(false);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        iniciarSesion();
                    }
                }).start();
            }
        });
    }

    /** Runs off the UI thread: the stand-in's account goes to the server through Api.updateUser. */
    private void iniciarSesion() {
        SignInStandIn.Cuenta cuenta = SignInStandIn.signIn(this);
        if (cuenta == null) {
            terminar(getString(R.string.login_sin_cuenta), false);
            return;
        }
        try {
            JSONObject user = new JSONObject();
            user.put("user_id_google", cuenta.getId());
            user.put("correo", cuenta.getEmail());
            user.put("imagen", cuenta.getFoto());
            user.put("nombre", cuenta.getNombre());
            user.put("tipo", cuenta.getTipo());
            Api.updateUser(user, this);
        } catch (JSONException | RuntimeException e) {
            Log.e("LoginActivity", "" + e);
        }
        boolean enlazado = GlobalFun.usuario != null && cuenta.getId().equals(GlobalFun.usuario.user_id_google);
        terminar(getString(enlazado ? R.string.logueado : R.string.conexion_lenta), enlazado);
    }

    private void terminar(final String mensaje, final boolean enlazado) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) return;
                if (enlazado) {
                    Toast.makeText(LoginActivity.this, mensaje, Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    entrar.setEnabled(true);
                    GlobalClass.dialogoUnico(LoginActivity.this, mensaje);
                }
            }
        });
    }
}
