package signin;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import java.nio.charset.Charset;
import java.util.UUID;

/**
 * Plain stand-in for the sign-in service the app's LoginActivity uses (not rebuilt): instead of
 * an online sign-in it hands back one of the accounts already on the device (AccountManager),
 * with an id that stays the same for that account, its e-mail, a name and a photo address (none
 * known: empty).
 */
public class SignInStandIn {

    /** The signed-in account. */
    public static class Cuenta {
        private final String id, email, nombre, foto, tipo;

        Cuenta(String id, String email, String nombre, String foto, String tipo) {
            this.id = id;
            this.email = email;
            this.nombre = nombre;
            this.foto = foto;
            this.tipo = tipo;
        }

        public String getId() { return id; }

        public String getEmail() { return email; }

        public String getNombre() { return nombre; }

        public String getFoto() { return foto; }

        /** The account's type on the device. */
        public String getTipo() { return tipo; }
    }

    /** The first account of the device, or null when it has none (or may not list them). */
    public static Cuenta signIn(Context context) {
        Account[] cuentas;
        try {
            cuentas = AccountManager.get(context).getAccounts();
        } catch (SecurityException e) {
            return null;
        }
        if (cuentas == null || cuentas.length == 0) return null;
        Account cuenta = cuentas[0];
        String id = UUID.nameUUIDFromBytes((cuenta.type + ":" + cuenta.name).getBytes(Charset.forName("UTF-8"))).toString();
        int arroba = cuenta.name.indexOf('@');
        String nombre = arroba > 0 ? cuenta.name.substring(0, arroba) : cuenta.name;
        return new Cuenta(id, cuenta.name, nombre, "", cuenta.type);
    }
}
