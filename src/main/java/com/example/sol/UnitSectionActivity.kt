/*
 * Shows one unit's name with two buttons that open either the unit's materials or its model
 * questions. The unit id and name arrive as intent extras in onCreate and are kept in fields. Both
 * click handlers forward the same two extras to their activity, but only when a valid id was
 * received.
 */
package com.example.sol

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity

class UnitSectionActivity : AppCompatActivity() {

    private lateinit var loadingDialog: LoadingDialog
    /**
     * -1 marks a missing id: getIntExtra returns it when the caller sent no unit_id extra, and
     * both buttons check for it.
     */
    private var unitId: Int = -1
    private var unitName: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_unit_section)

        loadingDialog = LoadingDialog(this)

        unitId = intent.getIntExtra("unit_id", -1)
        unitName = intent.getStringExtra("unit_name")
        Log.d("UnitSectionActivity", "Received unitId=$unitId, unitName=$unitName")

        // Falls back to the label Unit when no unit_name extra was sent.
        findViewById<TextView>(R.id.tvUnitName).text = unitName ?: "Unit"

        findViewById<Button>(R.id.btnMaterials).setOnClickListener {
            // The id is checked at click time, not in onCreate. So the screen still opens without
            // an id, and only the navigation is refused with a toast.
            if (unitId != -1) {
                Log.d("UnitSectionActivity", "Starting MaterialsActivity with unitId=$unitId")
                val intent = Intent(this, MaterialsActivity::class.java)
                intent.putExtra("unit_id", unitId)
                intent.putExtra("unit_name", unitName)
                startActivity(intent)
            } else {
                Toast.makeText(this, "Invalid Unit ID", Toast.LENGTH_SHORT).show()
            }
        }

        findViewById<Button>(R.id.btnQuestions).setOnClickListener {
            if (unitId != -1) {
                Log.d("UnitSectionActivity", "Starting ModelQuestionsActivity with unitId=$unitId")
                val intent = Intent(this, ModelQuestionsActivity::class.java)
                intent.putExtra("unit_id", unitId)
                intent.putExtra("unit_name", unitName)
                startActivity(intent)
            } else {
                Toast.makeText(this, "Invalid Unit ID", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
